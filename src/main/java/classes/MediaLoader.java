/*
 * Supplies the album picker's images through Glide, showing the placeholder drawable while loading
 * and on error, and cross-fading the loaded image in.
 */
package classes;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.smartappspro.documentscanner.R;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.album.AlbumLoader;

public class MediaLoader implements AlbumLoader {

    @Override
    public void load(ImageView imageView, AlbumFile albumFile) {
        // Album entries go through the string overload using their file path.
        load(imageView, albumFile.getPath());
    }

    @Override
    public void load(ImageView imageView, String url) {
        Glide.with(imageView.getContext())
                .load(url)
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .transition(new DrawableTransitionOptions().crossFade())
                .into(imageView);
    }

}
