/*
 * Shows a bottom-anchored, cancelable list of photo albums and reports the one the user taps. The
 * album list given to the constructor is bound to a CellAdapter of ChoosePhotoAlbumCell rows. A
 * tap moves the single selected flag onto the tapped album in that same list, dismisses the
 * dialog, then hands the album to the registered listener. Because the flags live on the caller's
 * PhotoAlbum objects, a later dialog built from the same list shows the same mark.
 */
package com.quavatro.ingkee.common.widget.dialog.pickimage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galleza.soulmatch.R;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.quavatro.ingkee.base.ui.listview.adapter.CellAdapter;
import com.quavatro.ingkee.common.widget.dialog.pickimage.model.PhotoAlbum;
import com.quavatro.ingkee.common.widget.dialog.pickimage.cell.ChoosePhotoAlbumCell;

import java.util.ArrayList;

public class ChoosePhotoAlbumChooseDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;

    private ArrayList<PhotoAlbum> photoAlbums;

    private CellAdapter<PhotoAlbum> adapter;

    private OnPhotoAlbumChosenListener chosenListener;

    @SuppressLint("InlinedApi")
    public ChoosePhotoAlbumChooseDialog(Activity context, ArrayList<PhotoAlbum> photoAlbums) {
        super(context, R.style.BottomShowDialog);
        setContentView(R.layout.dialog_choose_photoalbum);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // A default ColorDrawable is transparent, so it replaces the style's window background and
        // only the layout's own background shows; gravity BOTTOM pins the sheet to the screen's
        // bottom edge.
        dialogWindow.setBackgroundDrawable(new ColorDrawable());
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setGravity(Gravity.BOTTOM);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        listView = (ListView) findViewById(R.id.listview);
        listView.setOnItemClickListener(this);
        // The list is kept by reference, not copied, so updateSelection writes its selected flags
        // into the caller's objects.
        this.photoAlbums = photoAlbums;
        adapter = new CellAdapter<PhotoAlbum>(ChoosePhotoAlbumCell.class);
        listView.setAdapter(adapter);
        adapter.setData(this.photoAlbums);
    }

    /**
     * Optional; with no listener set, a tap still updates the selection and dismisses the dialog.
     */
    public void setOnPhotoAlbumChosenListener(OnPhotoAlbumChosenListener onPhotoAlbumChosenListener) {
        this.chosenListener = onPhotoAlbumChosenListener;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        dismiss();
        v.getId();
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The album is read before the selection changes and the dialog closes, so the listener
        // still gets the tapped item.
        PhotoAlbum chosenAlbum = adapter.getItem(position);
        updateSelection(photoAlbums, position);
        // Refreshes the rows so the check icon moves; this relies on the adapter showing the same
        // objects as photoAlbums.
        adapter.notifyDataSetChanged();
        dismiss();
        // The listener runs after dismiss, so anything it shows appears with this dialog already
        // closed.
        if (chosenListener != null) {
            chosenListener.onPhotoAlbumChosen(chosenAlbum);
        }
    }

    /**
     * Sets the flag at position and clears all others, so at most one album is marked; for
     * example, tapping index 2 of four albums leaves only index 2 selected, and a position outside
     * the list clears them all.
     */
    private void updateSelection(ArrayList<PhotoAlbum> albums, int position) {
        for (int i = 0; i < albums.size(); i++) {
            PhotoAlbum photoAlbum = albums.get(i);
            if (i == position) {
                photoAlbum.selected = true;
            } else {
                photoAlbum.selected = false;
            }
        }
    }

    public interface OnPhotoAlbumChosenListener {

        public void onPhotoAlbumChosen(PhotoAlbum photoAlbum);
    }
}
