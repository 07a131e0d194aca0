/*
 * Global dialog flags; dialogCount can only be set inside this file.
 */
package com.galleza.soulmatch

// 弹窗管理
var dialogShowing = false

var dialogCount = 0
    private set
