/*
 * Turns each string posted over the bridge into a typed action object, so downstream code can
 * dispatch on its class. parseAction reads the "action" field with org.json, picks a target class
 * by that name, and lets Gson bind the whole string to it. call only forwards, so the shared
 * instance can be passed straight to an Rx map. There are three outcomes: a typed action, null
 * when Gson fails for a known name, or a LegacyAction wrapping the raw string for any other name.
 * Malformed JSON or a missing "action" key throws out of parseAction.
 */
package com.quavatro.ingkee.common.widget.webkit

import com.galleza.soulmatch.getGson
import com.galleza.soulmatch.formatLogMessage
import com.galleza.soulmatch.AppLog
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.BaseAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.CreateVoiceCardAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.DiscoverListAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.FamilyDetailsAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.FamilyEntryAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.H5ActivityShareAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.IMMessageAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.IsSupportAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.LegacyAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.LinkMatchAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.PayWithAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.ShareWithAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.TimelinePostAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.TimelineRecommendAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.ToPrivacyAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.UploadIdCardAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.UserDailyAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.UserInviteAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.UserPageAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.UserProfileAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.UserVerifyAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.VideoDateAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.VideoLinkMatchAction
import com.quavatro.ingkee.common.widget.webkit.SoulmatchJavaScript.ZMXYAction
import com.quavatro.ingkee.mechanism.config.InkeConfig
import org.json.JSONObject
import rx.functions.Func1

// Maps a JS bridge message to its action class by the "action" field; unknown actions become LegacyAction.
class ActionParser : Func1<String, BaseAction?> {
    /**
     * One shared instance is enough because the parser keeps no fields, and every call works only
     * on its argument.
     */
    companion object {
        val instance = ActionParser()
    }

    /**
     * RxJava 1 lets a null pass through map, so a known action that fails to parse reaches
     * subscribers as a null item, not as an error.
     */
    override fun call(t: String): BaseAction? {
        return parseAction(t)
    }

    fun parseAction(jsonString: String): BaseAction? {
        // JSONObject throws JSONException on text that isn't a JSON object, and getString throws
        // when "action" is absent. Neither is caught here, so both reach the caller; inside an Rx
        // map they become onError.
        val action = JSONObject(jsonString).getString("action") ?: ""
        AppLog.debug(formatLogMessage("action=$action"))
        // Names match exactly and case-sensitively. For example, "UserPage", " userpage" or an
        // empty name all land in the else branch and come back as LegacyAction(jsonString), which
        // is never null.
        return when (action) {
            "userinvite" -> try {
                // Gson reads the full original string, not a sub-object, so the action class's
                // fields bind to the top-level keys next to "action". For example,
                // {"action":"userinvite", ...} becomes a UserInviteAction from that same object.
                getGson().fromJson(jsonString, UserInviteAction::class.java)
            } catch (e: Exception) {
                // The exception is logged only in debug packages; in other builds it is dropped
                // without a trace.
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                // Null marks a recognised name whose payload Gson could not bind. This is distinct
                // from the LegacyAction returned for names with no branch.
                null
            }
            "userpage" -> try {
                getGson().fromJson(jsonString, UserPageAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "userdaily" -> try {
                getGson().fromJson(jsonString, UserDailyAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "1v1message" -> try {
                getGson().fromJson(jsonString, IMMessageAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "userprofile" -> try {
                getGson().fromJson(jsonString, UserProfileAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "issupportaction" -> try {
                getGson().fromJson(jsonString, IsSupportAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "family" -> try {
                getGson().fromJson(jsonString, FamilyDetailsAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "familylist" -> try {
                getGson().fromJson(jsonString, FamilyEntryAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "videodate" -> try {
                getGson().fromJson(jsonString, VideoDateAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "userverify" -> try {
                getGson().fromJson(jsonString, UserVerifyAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "discoverlist" -> try {
                getGson().fromJson(jsonString, DiscoverListAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "videolinkanonymous" -> try {
                getGson().fromJson(jsonString, VideoLinkMatchAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "linkanonymous" -> try {
                // As with the family pair, "linkanonymous" is a whole-string match and never
                // catches "videolinkanonymous".
                getGson().fromJson(jsonString, LinkMatchAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "timelinepost" -> try {
                getGson().fromJson(jsonString, TimelinePostAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "createvoicecard" -> try {
                getGson().fromJson(jsonString, CreateVoiceCardAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "idcardupload" -> try {
                getGson().fromJson(jsonString, UploadIdCardAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "timelinerecommend" -> try {
                getGson().fromJson(jsonString, TimelineRecommendAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "sharewith" -> try {
                getGson().fromJson(jsonString, ShareWithAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "h5ActivityShare" -> try {
                // This key is camel case, unlike the others, so a page sending "h5activityshare"
                // gets a LegacyAction instead.
                getGson().fromJson(jsonString, H5ActivityShareAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "zmcertification" -> try {
                getGson().fromJson(jsonString, ZMXYAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "paywithaction" -> try {
                getGson().fromJson(jsonString, PayWithAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            "toprivacy" -> try {
                // This is the last typed branch. A new action name needs its own branch here, or
                // its messages will arrive as LegacyAction.
                getGson().fromJson(jsonString, ToPrivacyAction::class.java)
            } catch (e: Exception) {
                if (InkeConfig.isDebugPkg) {
                    AppLog.error(e.toString())
                }
                null
            }
            else -> LegacyAction(jsonString)
        }
    }
}
