/*
 * Builds the content view for a dimmed dialog that shows one image from a file path. The
 * constructor dims the screen behind the supplied dialog, then setupViews inflates the given
 * layout, wires up the image and close button, and loads the image. getLayout returns the inflated
 * view for the caller to place in the dialog. For common image extensions it first loads the file
 * through MediaLoader and decodes those bytes, and if that throws it loads the raw path directly.
 * If still no image is set, it retries with a plain path load or a half-resolution decode.
 */
package com.rentalio.epubreader;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentalio.customui.iconify.Typefaces;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.io.FileUtils;

public class ImagePopup {

	private Context context;
	private String imagePath;
	private LinearLayout layout;
	private ImageView imageView;
	private Dialog dialog;
	private Button closeButton;

	public ImagePopup(Context context, String filePath, int resourceId,
			Dialog mDialog, String bookId) {

		this.context = context;
		this.dialog = mDialog;

		WindowManager.LayoutParams layoutParams = dialog.getWindow()
				.getAttributes();
		// A dimAmount of 0.8 shades the screen behind the dialog at 80 percent, and it takes
		// effect together with the FLAG_DIM_BEHIND added below.
		layoutParams.dimAmount = 0.8f;
		dialog.getWindow().setAttributes(layoutParams);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		this.imagePath = filePath;
		setupViews(resourceId, bookId);
	}

	public void setupViews(int resourceId, String bookId) {

		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = (LinearLayout) layoutInflater.inflate(resourceId, null);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		imageView = (ImageView) layout.findViewById(R.id.imagelayoutepubreflow);
		// Tapping the image dismisses the dialog.
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

			}
		});

		closeButton = (Button) layout.findViewById(R.id.close);

		Typeface font = Typefaces.get(context, context.getResources()
				.getString(R.string.kitaboo_font_file_name));
		closeButton.setAllCaps(false);
		closeButton.setTypeface(font);
		// The label character is drawn in the typeface set just above.
		closeButton.setText("2");

		try {
			// The extension check here ignores case, so photo.JPG qualifies; any other extension
			// skips straight to the fallback below.
			if (imagePath.toLowerCase(Locale.getDefault()).endsWith(".png")
					|| imagePath.toLowerCase(Locale.getDefault()).endsWith(
							".jpg")
					|| imagePath.toLowerCase(Locale.getDefault()).endsWith(
							".jpeg")
					|| imagePath.toLowerCase(Locale.getDefault()).endsWith(
							".bmp")
					|| imagePath.toLowerCase(Locale.getDefault()).endsWith(
							".gif")) {
				try {

					File file = new File(imagePath);
					// MediaLoader is called with type 4, the absolute path and the file name, and
					// its result is cast to File; the bytes of that file are then decoded into the
					// bitmap.
					File decFile=(File) com.rentalio.epubreader.Utility.MediaLoader.loadByType(context, file.getAbsolutePath(), 4, file.getName());
					InputStream input_s = new ByteArrayInputStream(
							FileUtils.readFileToByteArray(decFile));

					Bitmap drawable = BitmapFactory.decodeStream(input_s);

					imageView.setImageBitmap(drawable);

				} catch (Exception e) {
					// If loading or decoding throws, the image is built directly from the raw path
					// instead.
					imageView.setImageDrawable(Drawable
							.createFromPath(imagePath));
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Runs when nothing was set above, for example when the extension matched none in the
		// list.
		if (imageView.getDrawable() == null) {
			// Unlike the check above, this one is case-sensitive, so photo.PNG takes the sampled
			// decode path.
			if (imagePath.endsWith(".png")) {
				imageView.setImageDrawable(Drawable.createFromPath(imagePath));
			} else {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// An inSampleSize of 2 halves both dimensions, keeping a quarter of the pixels;
				// for example, a 2000x1500 file decodes as 1000x750.
				options.inSampleSize = 2;
				Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
				BitmapDrawable d = new BitmapDrawable(bitmap);
				imageView.setImageDrawable(d);

			}
		}

		if (imageView == null) {
			if (dialog != null)
				dialog.dismiss();
		}

	}

	public View getLayout() {
		return layout;
	}

}
