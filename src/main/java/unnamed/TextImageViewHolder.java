/*
 * Holds a text view and an image view looked up once from a list row, so a RecyclerView adapter
 * can set them on each bind without searching the layout again.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanmelix.gbwa.cleaner.R;

public class TextImageViewHolder extends RecyclerView.ViewHolder{
    public TextView textView;
    public ImageView imageView;
    public TextImageViewHolder(View itemView) {
        super(itemView);
        textView = (TextView) itemView.findViewById(R.id.text_view);
        imageView = (ImageView) itemView.findViewById(R.id.image_view);
    }
}
