/*
 * Performs an action on a view, given a BundleHolder, and returns a boolean result. BundleHolder
 * carries a Bundle set through setBundle. The nested final subclasses add no members and differ
 * only by type.
 */
package com.galleza.soulmatch;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.RestrictTo;

public interface ViewPerformer {

  public boolean perform(View view, BundleHolder context);

  public static abstract class BundleHolder {

    /**
     * Package-private, so it can be read only from within this package.
     */
    Bundle bundle;

    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void setBundle(Bundle bundle) {
      this.bundle = bundle;
    }
  }

  public static final class Alpha extends BundleHolder {

  }

  public static final class Beta extends BundleHolder {

  }

  public static final class Gamma extends BundleHolder {

  }

  public static final class Delta extends BundleHolder {

  }

  public static final class Epsilon extends BundleHolder {

  }

  public static final class Zeta extends BundleHolder {

  }

  public static final class Eta extends BundleHolder {

  }
}
