package com.galleza.soulmatch;

import android.view.View;

/**
 * Implements logic to locate proper next focusable views (AKA next focus logic)
 *
 * Compares child positions against the focused position using direction masks
 * @see #findNextFocusable(int, int, int, int)
 *
 */
public class FocusSearchHelper {
  final LayoutInfoProvider provider;
  BeamCandidate candidate;

  /**
   * Constructs a new helper based around the {@link LayoutInfoProvider} interface.
   *
   * @param layoutInfo valid layout information provider
   */
  public FocusSearchHelper(final LayoutInfoProvider layoutInfo) {
    this.provider = layoutInfo;
    this.candidate = new BeamCandidate();
  }

  /**
   * Traverses through the list of children to find the next focus. Returns the first child that
   * matches the primary direction mask, otherwise the last child that matches the secondary mask.
   *
   * @param fromIndex index to start the search
   * @param toIndex index to stop the search (exclusive)
   * @param relativeIndex primary direction mask, 0 to skip
   * @param absoluteIndex secondary direction mask, 0 to skip
   *
   * @return the matching view, or null if none matches
   */
  public View findNextFocusable(int fromIndex, int toIndex, int relativeIndex, int absoluteIndex) {
    int focusedLeft = provider.getFocusedLeft();
    int focusedTop = provider.getFocusedTop();
    // Walks forward when toIndex > fromIndex, otherwise backward. With equal indexes the loop
    // never runs and null is returned.
    int direction = (toIndex > fromIndex) ? 1 : -1;

    View best = null;
    // loop through children in the range and find the next primary and secondary match
    for (int i = fromIndex; i != toIndex; i += direction) {
      View candidate = provider.getChildAt(i);
      int left = provider.getChildLeft(candidate);
      int top = provider.getChildTop(candidate);
      this.candidate.setBounds(focusedLeft, focusedTop, left, top);
      // see if the candidate matches any of the directional search rules
      if (relativeIndex != 0) {
        this.candidate.clearDirections();
        this.candidate.addDirection(relativeIndex);
        if (this.candidate.matchesDirections()) return candidate;
      }
      if (absoluteIndex != 0) {
        this.candidate.clearDirections();
        this.candidate.addDirection(absoluteIndex);
        if (this.candidate.matchesDirections()) {
          best = candidate;
        }
      }
    }
    return best;
  }

  public boolean isCandidate(View candidate, int relativeIndex) {
    this.candidate.setBounds(
        provider.getFocusedLeft(), provider.getFocusedTop(),
        provider.getChildLeft(candidate), provider.getChildTop(candidate)
    );
    // Only the given mask is checked, and a mask of 0 always returns false.
    if (relativeIndex != 0) {
      this.candidate.clearDirections();
      this.candidate.addDirection(relativeIndex);
      return this.candidate.matchesDirections();
    }
    return false;
  }

  /**
   * Compute next relative position based on the beams from the main position to the other
   */
  static class BeamCandidate {
    /**
     * left/top hold the focused position and right/bottom hold the child's left/top.
     */
    int left, top, right, bottom;
    /**
     * Four groups of 3 bits: 0x1 greater, 0x2 equal, 0x4 less. Groups compare child left vs
     * focused left, child left vs focused top, child top vs focused left, and child top vs focused
     * top, shifted by 0, 4, 8 and 12. For example, 0x1001 requires the child to be right of and
     * below the focus.
     */
    int directionMask = 0;

    void setBounds(int from_x, int from_y, int to_x, int to_y) {
      this.left = from_x;
      this.top = from_y;
      this.right = to_x;
      this.bottom = to_y;
    }

    void addDirection(int direction) {
      directionMask |= direction;
    }

    void clearDirections() {
      directionMask = 0;
    }

    /**
     * Groups with no bits set are unconstrained, so a mask of 0 matches anything. Several bits in
     * one group mean any of them, so 0x3 means greater or equal.
     */
    boolean matchesDirections() {
      if ((directionMask & 0x7) != 0 && (directionMask & (compareEdges(right, left) << 0)) == 0)
        return false;
      if ((directionMask & 0x70) != 0 && (directionMask & (compareEdges(right, top) << 4)) == 0)
        return false;
      if ((directionMask & 0x700) != 0 && (directionMask & (compareEdges(bottom, left) << 8)) == 0)
        return false;
      if ((directionMask & 0x7000) != 0 && (directionMask & (compareEdges(bottom, top) << 12)) == 0)
        return false;
      return true;
    }

    int compareEdges(int e1, int e2) {
      // Always returns exactly one of the three bits.
      return e1 > e2 ? 0x1 : (e1 == e2 ? 0x2 : 0x4);
    }
  }

  /**
   * Provides the focused position and the positions of the container's children.
   */
  public interface LayoutInfoProvider {

    /**
     * @return focused view target left value
     */
    int getFocusedLeft();

    /**
     * @return focused view target top value
     */
    int getFocusedTop();

    /**
     * @param view child view
     * @return the left position for the view
     */
    int getChildLeft(View view);

    /**
     * @param view child view
     * @return the top position for the view
     */
      int getChildTop(View view);

    /**
     * @param index index of the position to retrieve child from
     * @return child for the provided index
     */
      View getChildAt(int index);
  }
}
