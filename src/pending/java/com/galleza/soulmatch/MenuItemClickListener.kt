/*
 * Both photo branches pass the first returned file to the fragment's uploadAvatarFor. They do so
 * only when its path is non-null and non-blank and ImageLoaderForPicker reports content for it.
 */
package com.galleza.soulmatch

import android.Manifest
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import com.galleza.common.ui.dialog.IkBottomSheetDialog
import com.galleza.soulmatch.link.VideoLinkOne2OneActivity

/**
 * Handles the photo source menu: 0 picks from the album, 1 takes a photo.
 */
internal class MenuItemClickListener(
    private val fragment: UserInfoEditFragment,
    private val activity: FragmentActivity
) : IkBottomSheetDialog.MenuClickListener {

	override fun onMenuClick(dialog: DialogInterface, which: Int) {
        // A finishing or destroyed activity skips everything, including the dismiss at the end.
        if (activity.isFinishing || activity.isDestroyed) {
            return
        }
		val REQUEST_PERMISSIONS= 100
		when(which) {
			0 ->{
				PickerUtil.pickPhotos(activity,true,1.0f,4){files ->
					if (files.isNullOrEmpty()) {
						return@pickPhotos
					}
					val path=files[0].path?:return@pickPhotos
					if (path.isBlank()) {
						return@pickPhotos
					}
					if (!ImageLoaderForPicker.instance.hasContent(path)) {
						return@pickPhotos
					}
					fragment.uploadAvatarFor(files[0].path)

				}
			}
			1->{
				// Local so the crop flow starts only from the granted-permissions branch below.
				fun pickPhoto(){
					val cropName= newName()
					PickerUtil.pickAndCrop(activity,cropName,true,1.0f){ files ->
						if (files.isNullOrEmpty()) {
							return@pickAndCrop
						}
						val path=files[0].path?:return@pickAndCrop
						if (path.isBlank()) {
							return@pickAndCrop
						}
						if (!ImageLoaderForPicker.instance.hasContent(path)) {
							return@pickAndCrop
						}
						fragment.uploadAvatarFor(files[0].path)
					}
					// Called right after pickAndCrop is started, not when its callback returns.
					PhotoCaptureState.instance.onCaptureStarted()
				}//拍照

				// When the link check fails or a one-to-one video link is active, choice 1 only
				// dismisses the dialog.
				if(LinkManager.linkCheck()
					&& !VideoLinkOne2OneActivity.isLinking()){
					val permission=PermissionHelper.check(activity,Manifest.permission.CAMERA)
					val permissionRead=PermissionHelper.check(activity,Manifest.permission.READ_EXTERNAL_STORAGE)
					val permissionWrite=PermissionHelper.check(activity,Manifest.permission.WRITE_EXTERNAL_STORAGE)
					// Each of the three checks must return 0 before capture starts.
					if (permission== 0
						&& permissionRead==0
						&& permissionWrite==0
					) {
						pickPhoto()
					} else {
						val permissions = arrayOf(Manifest.permission.CAMERA,
	                        Manifest.permission.READ_EXTERNAL_STORAGE,
	                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
						// Asks for all three permissions even if some are held. Nothing here
						// restarts pickPhoto after they are granted.
						PermissionRequester.requestPermissions(activity, permissions, REQUEST_PERMISSIONS )

					}
				}

			}
		}

		// Reached for 0, 1 and any other index while the activity is alive.
		dialog.dismiss()
	}
}
