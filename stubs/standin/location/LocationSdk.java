// Stand-in for the location SDK behind LocationService2 (a GPS device plus a reverse-geocoding
// service), for host runs. It locates nothing: locate hands back the next place a run queued with
// offerPlace, or null (no fix) when none is queued.
package standin.location;

import java.util.ArrayDeque;
import java.util.Queue;

public class LocationSdk {

    public static class Place {
        public final String address;
        public final long provCode;
        public final String provName;
        public final long cityCode;
        public final String cityName;

        public Place(String address, long provCode, String provName, long cityCode, String cityName) {
            this.address = address;
            this.provCode = provCode;
            this.provName = provName;
            this.cityCode = cityCode;
            this.cityName = cityName;
        }
    }

    private static final Queue<Place> places = new ArrayDeque<>();

    public static synchronized void offerPlace(Place place) {
        places.add(place);
    }

    public static synchronized Place locate() {
        return places.poll();
    }
}
