/*
 * Declares an empty subclass of jumpToCurrentState that adds no members.
 */
package com.galleza.soulmatch;

public class setupDialog extends jumpToCurrentState {

}
