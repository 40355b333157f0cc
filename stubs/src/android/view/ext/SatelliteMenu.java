// Stand-in for the SatelliteMenu widget library, which no registry serves: written from
// SplashActivity's calls only. It shows each item's image, one after another in the layout's
// orientation, and, when one is tapped, tells the listener that item's id.
package android.view.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.List;

public class SatelliteMenu extends LinearLayout {

	public interface SateliteClickedListener {
		void eventOccured(int id);
	}

	private SateliteClickedListener listener;

	public SatelliteMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addItems(List<SatelliteMenuItem> items) {
		for (final SatelliteMenuItem item : items) {
			ImageView image = new ImageView(getContext());
			image.setImageResource(item.imageResource);
			image.setPadding(8, 8, 8, 8);
			image.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (listener != null) {
						listener.eventOccured(item.id);
					}
				}
			});
			addView(image);
		}
	}

	public void setOnItemClickedListener(SateliteClickedListener listener) {
		this.listener = listener;
	}
}
