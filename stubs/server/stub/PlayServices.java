package stub;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.internal.IUiSettingsDelegate;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Play services host (its location service and its map renderer), which Robolectric lacks.
 * The real play-services-location/-maps libraries run; these shadows (registered in robolectric.properties for the
 * tests and the start run) answer where those libraries would call into the Play services app:
 * the fused location client's last location is the fix that the setting qpay.location gives ("lat,lng", by default
 * a point in Kathmandu, inside the stand-in's data), and a map fragment hands getMapAsync's callback a map
 * ({@link Map}) that keeps the markers added to it and where its camera was moved.
 */
public final class PlayServices {

    public static final String DEFAULT_FIX = "27.7172,85.3240";

    private PlayServices() {
    }

    /** The fix the run's setting gives. */
    public static Location fix() {
        String[] latLng = System.getProperty("qpay.location", DEFAULT_FIX).split(",");
        Location location = new Location("fused");
        location.setLatitude(Double.parseDouble(latLng[0].trim()));
        location.setLongitude(Double.parseDouble(latLng[1].trim()));
        return location;
    }

    @Implements(FusedLocationProviderClient.class)
    public static class ShadowFusedLocationProviderClient {
        @Implementation
        protected Task<Location> getLastLocation() {
            return Tasks.forResult(fix());
        }
    }

    /** The map face is a plain view; the map comes ready on the main thread. */
    @Implements(MapFragment.class)
    public static class ShadowMapFragment {
        public final Map map = new Map();

        @Implementation
        protected View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(inflater.getContext());
        }

        @Implementation
        protected void getMapAsync(OnMapReadyCallback callback) {
            new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map.googleMap));
        }
    }

    @Implements(BitmapDescriptorFactory.class)
    public static class ShadowBitmapDescriptorFactory {
        @Implementation
        protected static BitmapDescriptor fromResource(int resourceId) {
            return new BitmapDescriptor(ObjectWrapper.wrap(resourceId));
        }
    }

    @Implements(CameraUpdateFactory.class)
    public static class ShadowCameraUpdateFactory {
        @Implementation
        protected static CameraUpdate newCameraPosition(CameraPosition position) {
            return ReflectionHelpers.callConstructor(CameraUpdate.class,
                    ClassParameter.from(IObjectWrapper.class, ObjectWrapper.wrap(position)));
        }
    }

    /** What the map renderer holds: the markers put on the map, the camera, and whether it shows the user's place. */
    public static final class Map implements InvocationHandler {
        public final List<MarkerOptions> markers = new ArrayList<>();
        public CameraPosition camera;
        public boolean myLocation;
        final GoogleMap googleMap = new GoogleMap(proxy(IGoogleMapDelegate.class, this));

        @Override
        public Object invoke(Object self, Method method, Object[] args) {
            switch (method.getName()) {
                case "addMarker":
                    markers.add((MarkerOptions) args[0]);
                    return null;
                case "moveCamera":
                case "animateCamera":
                case "animateCameraWithCallback":
                case "animateCameraWithDurationAndCallback":
                    camera = ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    return null;
                case "getCameraPosition":
                    return camera;
                case "setMyLocationEnabled":
                    myLocation = (Boolean) args[0];
                    return null;
                case "isMyLocationEnabled":
                    return myLocation;
                case "getUiSettings":
                    return proxy(IUiSettingsDelegate.class, (p, m, a) -> none(m));
                case "clear":
                    markers.clear();
                    return null;
                default:
                    return none(method);
            }
        }

        /** What a call the map does not keep answers: nothing, false or zero. */
        private static Object none(Method method) {
            Class<?> type = method.getReturnType();
            return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
        }

        private static <T> T proxy(Class<T> type, InvocationHandler handler) {
            return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, handler));
        }
    }
}
