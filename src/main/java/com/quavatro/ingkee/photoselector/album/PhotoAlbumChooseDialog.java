/*
 * Shows a full-width, bottom-anchored dialog that lists the albums AlbumManager returns in a
 * RecyclerView. Each row shows a cover thumbnail, the album name, the photo count and a check icon
 * for the chosen album. Tapping a row marks only that album as chosen, passes it to the listener
 * if one is set, and dismisses the dialog. The adapter and view holders are inner classes that
 * read the dialog's albums list and listener directly.
 */
package com.quavatro.ingkee.photoselector.album;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.galleza.soulmatch.AlbumManager;
import com.galleza.soulmatch.ImageUtil;
import com.galleza.soulmatch.R;

import java.util.List;

public class PhotoAlbumChooseDialog extends Dialog  {

    private RecyclerView recyclerView;
    private List<PhotoAlbum> albums;
    private OnPhotoAlbumChosenListener listener;

    public PhotoAlbumChooseDialog(Activity context) {
        super(context, R.style.BottomShowDialog);
        setContentView(R.layout.layout_choose_photo_album);
        Window window = getWindow();
        if(window != null){
            WindowManager.LayoutParams lp = window.getAttributes();
            if(lp != null){
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            }
            window.setGravity(Gravity.BOTTOM);
        }

        // Touching outside the dialog cancels it without calling the listener.
        setCanceledOnTouchOutside(true);
        // Albums are read once here. Later changes to AlbumManager are not shown while this dialog
        // is open.
        albums = AlbumManager.getInstance().getAlbums();
        recyclerView = (RecyclerView) findViewById(R.id.recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new AlbumAdapter());
    }

    public void setOnPhotoAlbumChosenListener(OnPhotoAlbumChosenListener listener){
        this.listener = listener;
    }

    /**
     * Sets isChosen on the album at pos and clears it on all the others, so at most one album is
     * marked. A pos outside the list clears every flag.
     */
    private void markSelected(List<PhotoAlbum> albums, int pos){
        for(int i=0;i<albums.size();i++){
            PhotoAlbum album = albums.get(i);
            if(i == pos){
                album.isChosen = true;
            } else {
                album.isChosen = false;
            }
        }
    }

    public class AlbumViewHolder extends RecyclerView.ViewHolder {

        private SimpleDraweeView thumbnail;
        private TextView nameText;
        private TextView sizeText;
        private ImageView chosenIcon;

        public AlbumViewHolder(View itemView) {
            super(itemView);
            thumbnail = (SimpleDraweeView) itemView.findViewById(R.id.img_album);
            nameText = (TextView) itemView.findViewById(R.id.txt_album_name);
            sizeText = (TextView) itemView.findViewById(R.id.txt_album_size);
            chosenIcon = (ImageView) itemView.findViewById(R.id.img_chosen);
        }

        public void bind(final PhotoAlbum album, final int pos){
            ImageUtil.loadImageInto(thumbnail, "file://"+album.path, ImageRequest.CacheChoice.DEFAULT);
            nameText.setText(album.name);
            sizeText.setText(album.count+"张");
            // GONE rather than INVISIBLE, so unchosen rows take up no space for the icon.
            chosenIcon.setVisibility(album.isChosen ? View.VISIBLE : View.GONE);
            // The click listener is set again on each bind because holders are recycled. It
            // captures the album and position bound at that moment.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flags are updated before the listener runs, so the listener sees the new
                    // choice. No adapter refresh is needed because the dialog closes right after.
                    markSelected(albums, pos);
                    if(listener != null){
                        listener.onAlbumChosen(album);
                    }
                    PhotoAlbumChooseDialog.this.dismiss();
                }
            });
        }
    }

    public class AlbumAdapter extends RecyclerView.Adapter<AlbumViewHolder> {

        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_album_item, parent, false);
            return new AlbumViewHolder(view);
        }

        @Override
        public void onBindViewHolder(AlbumViewHolder holder, int position) {
            holder.bind(albums.get(position), position);
        }

        @Override
        public int getItemCount() {
            // A null list gives zero rows, so onBindViewHolder is never reached with a null albums
            // list.
            return albums == null ? 0 : albums.size();
        }
    }

    public static interface OnPhotoAlbumChosenListener {
        void onAlbumChosen(PhotoAlbum album);
    }
}
