package sensetime;

/**
 * Stand-in for the SenseTime beauty/face SDK's handle class (named b in the obfuscated SDK; no
 * registry serves it). No handle is ever given here.
 */
public class b {
}
