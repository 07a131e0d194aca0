package com.galleza.soulmatch

private class UploadingStateUpdate(private val outer: PostTimeline5) {

    fun invoke() {
        // Status text on the shared loading dialog while files upload.
        outer.loading.setStateText("上传中")
    }
}
