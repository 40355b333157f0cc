// Stand-in for the SatelliteMenu widget library's item (see SatelliteMenu): an id and its image.
package android.view.ext;

public class SatelliteMenuItem {

	final int id;
	final int imageResource;

	public SatelliteMenuItem(int id, int imageResource) {
		this.id = id;
		this.imageResource = imageResource;
	}
}
