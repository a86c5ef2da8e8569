package images;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

/** Loads images over HTTP (Volley) into image views. */
public final class ImageLoader
{
	private static ImageLoader instance;
	private RequestQueue queue;

	private ImageLoader() {}

	public static synchronized ImageLoader getInstance()
	{
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	/** Loads the image scaled to fit a square of sizePx; on failure the view stays as it is. */
	public void loadInto(Context context, ImageView view, String url, int sizePx)
	{
		if (queue == null) {
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
		queue.add(new ImageRequest(url, view::setImageBitmap, sizePx, sizePx, ImageView.ScaleType.CENTER_INSIDE,
				Bitmap.Config.ARGB_8888, error -> Log.w("ImageLoader", url + ": " + error)));
	}
}
