/*
 * Keeps only the cameras whose handleMessage().K0() value equals the number given at construction,
 * in their input order, returning a new set.
 */
package com.galleza.soulmatch;

import androidx.camera.core.impl.CameraInternal;

import java.util.LinkedHashSet;

public class CameraValueFilter implements CameraSetFilter {

    private int expectedValue;

    public CameraValueFilter(int expectedValue) {
        this.expectedValue = expectedValue;
    }

    @Override
    public LinkedHashSet<CameraHandle> filter(LinkedHashSet<CameraHandle> cameras) {
        LinkedHashSet<CameraHandle> filteredCameras = new LinkedHashSet<>();
        for (CameraHandle camera : cameras) {
            // Each camera must be a CameraInternal, since the cast on the next statement depends
            // on it.
            Checks.checkState(camera instanceof CameraInternal, "The camera doesn't contain internal "
                    + "implementation.");
            Integer supportedHardwareLevel =
                    ((CameraInternal) camera).handleMessage().K0();
            // A null value never matches; a non-null Integer is unboxed for the comparison.
            if (supportedHardwareLevel != null
                    && supportedHardwareLevel == expectedValue) {
                filteredCameras.add(camera);
            }
        }

        return filteredCameras;
    }
}
