/*
 * Package-private class that declares no fields or methods.
 */
package com.galleza.soulmatch;

class ChangeImageTransform {
}
