/*
 * A package-private class that adds nothing to its superclass setVisible.
 */
package com.galleza.soulmatch;

class ProgressBase extends setVisible {

}
