/*
 * Static helpers for a sport-tracking app. The coordinate parsers split strings whose entries are
 * separated by '#' and whose fields are separated by ','. They turn these into Location or LatLng
 * lists and into map overlay data for AMap or Google Maps: route bounds, points keyed by km mark,
 * and indexes of pause and sensor points. getDesignateSportDataParameter parses timed sample
 * strings the same way into series keyed by elapsed value, with each series' minimum and maximum.
 * Other methods total stored sport records, format and colour paces, estimate calories from MET
 * tables, compute barometric altitude, gzip strings, merge bitmaps and set up window bars. The
 * only shared state is the CoordinateConverter that qcLocationToMap creates lazily and then
 * reuses.
 */
package com.syteza.zhealthy.location;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.SystemProperties;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.LongSparseArray;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.chronocloud.ryfibluetoothlibrary.entity.METsEntity;
import com.syteza.zhealthy.Constants;
import com.syteza.zhealthy.ZHealthyApplication;
import com.syteza.zhealthy.db.dao.LocationDataDao;
import com.syteza.zhealthy.db.dao.SportsDataDao;
import com.syteza.zhealthy.domain.LocationDataInfo;
import com.syteza.zhealthy.domain.SportsDataInfo;
import com.syteza.zhealthy.log.L;
import com.syteza.zhealthy.util.ZhealthSportsUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Location, map and sport data helpers.
 */
public class LBUtils {

    public static final String FORMAT_TWO_DECIMAL_PLACE = "%.2f";
    /**
     * Prefix on the latitude field marking a pause point; getParametersForAmap and
     * getParametersForGmap strip it before parsing the number.
     */
    public static final String HEAD_STRING_PAUSE = "P";
    /**
     * Prefix on the latitude field marking a sensor point; it is stripped the same way as
     * HEAD_STRING_PAUSE.
     */
    public static final String HEAD_STRING_SENSOR = "S";
    /**
     * Accuracy limit used by isLocationInfoUsefull, compared with Location.getAccuracy(), which is
     * in metres.
     */
    public static final float MAX_ACCURACY = 20;
    public static final float MID_ACCURACY = 10;
    private static final String TAG = "LP_LBUtils";
    /**
     * Opaque ARGB colours returned by getColorByPace: red for the fastest band, then orange,
     * yellow and green.
     */
    public static final int PACE_COLOR_4 = 0xffff0000;
    public static final int PACE_COLOR_5 = 0xffffa000;
    public static final int PACE_COLOR_6 = 0xfffff000;
    public static final int PACE_COLOR_7 = 0xff00ff00;

    /**
     * Marks one point of a parsed route. listIndex is that point's position in the latLngs list
     * built in the same pass, and typeFlag is HEAD_STRING_PAUSE or HEAD_STRING_SENSOR.
     */
    public static class SpecialLatLng {
        public String typeFlag;
        public int listIndex;
    }

    /**
     * Result of getParametersForAmap: the route points in input order, bounds covering all of
     * them, points keyed by their positive km value, and the pause and sensor markers.
     */
    public static class AMapParameters {
        public LatLngBounds latLngBounds = null;
        public ArrayList<LatLng> latLngs = null;
        public SparseArray<LatLng> kmLatLngs = null;
        public ArrayList<SpecialLatLng> specialLatLngs = null;
    }

    /**
     * Google Maps counterpart of AMapParameters, filled by getParametersForGmap under the same
     * parsing rules.
     */
    public static class GMapParameters {
        public com.google.android.gms.maps.model.LatLngBounds latLngBounds = null;
        public ArrayList<com.google.android.gms.maps.model.LatLng> latLngs = null;
        public SparseArray<com.google.android.gms.maps.model.LatLng> kmLatLngs = null;
        public ArrayList<SpecialLatLng> specialLatLngs = null;
    }

    /**
     * Filled by getDesignateSportDataParameter. Each series is keyed by the entry's first field.
     * Pace, heart rate, stride frequency and stride use -1 for their min and max until a first
     * sample is seen. The offset min and max start at 0, so their range always includes 0.
     */
    public static class DesignateSportDataParameter {
        public LongSparseArray<Double> paces; // Pace
        public LongSparseArray<Double> offsets; // offset
        public LongSparseArray<Integer> heartRates; // heart rate
        public LongSparseArray<Long> strideFrequencys; // strideFrequency
        public LongSparseArray<Long> strides; // stride
        public double maxPace = -1;// Pace
        public double minPace = -1;// Pace
        public double maxOffset = 0;// offset
        public double minOffset = 0;// offset
        public int maxHeartRate = -1;// heart rate
        public int minHeartRate = -1;// heart rate
        public long maxStrideFrequency = -1;// stride frequency
        public long minStrideFrequency = -1;// stride frequency
        public long maxStride = -1;// stride
        public long minStride = -1;// stride
    }

    /**
     * Totals accumulated over sport records.
     */
    public static class TotalSportDataParameters {
        /**
         * Sums over the records that were counted; count is the number of records whose values
         * were added.
         */
        public double duration = 0;// Duration
        public double distance = 0;// Distance
        public int count = 0;
    }

    /**
     * Returns the default display's size in pixels as {width, height}.
     */
    public static int[] getWindowInfo(WindowManager wm) {
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int[] information = new int[2];
        information[0] = dm.widthPixels;
        information[1] = dm.heightPixels;
        return information;
    }

    /**
     * Created by the first AMap-mode call to qcLocationToMap, using that call's context, and
     * reused by every later call.
     */
    private static CoordinateConverter mCoordinateConverter = null;

    /**
     * Converts a GPS location into AMap coordinates when AMap is the map in use.
     * 
     * @param location
     * @return the converted location, or the given one if conversion is not possible
     */
    public static Location qcLocationToMap(@NonNull Location location, @NonNull Context context) {
        // Conversion happens only in AMap mode; in any other map mode the given location is
        // returned as is.
        if (LocationParameter.MAP_TYPE.MAP_TYPE_AMAP == LocationParameter.mMapType) {
            if (null == mCoordinateConverter) {
                mCoordinateConverter = new CoordinateConverter(context);
            }
            DPoint dpoint = null;
            try {
                dpoint = mCoordinateConverter.from(CoordinateConverter.CoordType.GPS)
                        .coord(new DPoint(location.getLatitude(), location.getLongitude()))
                        .convert();
                // On a null result or any exception the original location is returned, so the
                // caller gets back a non-null Location either way.
                if (null == dpoint) {
                    return location;
                }
            } catch (Exception e) {
                return location;
            }
            // The copy constructor keeps the provider, time, accuracy and other fields. Only the
            // copy's coordinates are replaced, and the caller's object is left unchanged.
            Location tempLocation = new Location(location);
            tempLocation.setLatitude(dpoint.getLatitude());
            tempLocation.setLongitude(dpoint.getLongitude());
            location = tempLocation;
        }
        return location;
    }

    /**
     * Judging whether the location information is useful or not. Useful
     * standard: gps provider and accuracy not above MAX_ACCURACY
     * 
     * @param currentLocation
     * @return
     */
    public static boolean isLocationInfoUsefull(Location currentLocation) {
        // Both the provider and the accuracy must pass. A GPS fix with accuracy 20 is useful and
        // one with 20.5 is not; a network fix is rejected whatever its accuracy.
        if (LocationManager.GPS_PROVIDER.equals(currentLocation.getProvider())
                && !(currentLocation.getAccuracy() > MAX_ACCURACY)) {
            return true;
        }
        return false;
    }

    /**
     * Clears the translucent bar flags and asks for a stable, full-screen layout so content draws
     * behind the status bar. FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window paint its own bar
     * colours, which the two colour setters below change.
     */
    public static void initStatusBar(Activity acitivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = acitivity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
    }

    /**
     * colorId is a colour resource id. Below Lollipop the call does nothing.
     */
    public static void setSportStatusBarBg(Activity acitivity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            acitivity.getWindow().setStatusBarColor(acitivity.getResources().getColor(colorId));
        }
    }

    /**
     * Same as setSportStatusBarBg, but for the navigation bar.
     */
    public static void setSportNavigationBarBg(Activity acitivity, int colorId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            acitivity.getWindow().setNavigationBarColor(acitivity.getResources().getColor(colorId));
        }
    }

    /**
     * Entries are separated by '#' and have the form "lat,lng" or "lat,lng,time". For example,
     * "30.1,120.2,1000#30.3,120.4" gives two locations, the first with time 1000 and the second
     * with time left at 0. StringTokenizer skips empty tokens, so "##" yields no entry. An entry
     * without a longitude is skipped.
     */
    public static ArrayList<Location> getLocationsForAmap(@NonNull String coordinates) {

        StringTokenizer stringTokenizer = new StringTokenizer(coordinates, "#", false);
        ArrayList<String> coordinatesInfos = new ArrayList<String>();
        while (stringTokenizer.hasMoreTokens()) {
            coordinatesInfos.add(stringTokenizer.nextToken());
        }
        ArrayList<Location> locations = new ArrayList<Location>();
        try {
            for (String coordinatesInfo : coordinatesInfos) {
                stringTokenizer = new StringTokenizer(coordinatesInfo, ",", false);
                int parseIndex = 0;
                String latitude = null;
                String longitude = null;
                String timeStamp = null;
                while (stringTokenizer.hasMoreTokens()) {
                    if (parseIndex == 0)
                        latitude = stringTokenizer.nextToken();
                    else if (1 == parseIndex)
                        longitude = stringTokenizer.nextToken();
                    else if (2 == parseIndex)
                        timeStamp = stringTokenizer.nextToken();
                    parseIndex++;
                }
                if (null == latitude || null == longitude) {
                    continue;
                }
                // Each point gets the GPS provider, so isLocationInfoUsefull's provider test
                // passes for these points.
                Location tempLocation = new Location(LocationManager.GPS_PROVIDER);
                tempLocation.setLatitude(Double.valueOf(latitude));
                tempLocation.setLongitude(Double.valueOf(longitude));
                if (null != timeStamp)
                    tempLocation.setTime(Long.valueOf(timeStamp));
                locations.add(tempLocation);
            }
        } catch (Exception e) {
            // A malformed entry ends parsing; the locations read so far are kept.
        }
        return locations;
    }

    /**
     * Reads only the first two fields of each '#'-separated entry. The break after the longitude
     * ignores whatever follows, so "30.1,120.2,1000,3" gives one LatLng(30.1, 120.2).
     */
    public static ArrayList<LatLng> getLatLngsForAmap(@NonNull String coordinates) {

        StringTokenizer stringTokenizer = new StringTokenizer(coordinates, "#", false);
        ArrayList<String> coordinatesInfos = new ArrayList<String>();
        while (stringTokenizer.hasMoreTokens()) {
            coordinatesInfos.add(stringTokenizer.nextToken());
        }
        ArrayList<LatLng> locations = new ArrayList<LatLng>();
        try {
            for (String coordinatesInfo : coordinatesInfos) {
                stringTokenizer = new StringTokenizer(coordinatesInfo, ",", false);
                int parseIndex = 0;
                String latitude = null;
                String longitude = null;
                while (stringTokenizer.hasMoreTokens()) {
                    if (parseIndex == 0)
                        latitude = stringTokenizer.nextToken();
                    else if (1 == parseIndex) {
                        longitude = stringTokenizer.nextToken();
                        break;
                    }
                    parseIndex++;
                }
                if (null == latitude || null == longitude) {
                    continue;
                }
                LatLng query = new LatLng(Double.valueOf(latitude).doubleValue(),
                        Double.valueOf(longitude).doubleValue());

                locations.add(query);
            }
        } catch (Exception e) {
            // A malformed entry ends parsing; the points read so far are kept.
        }
        return locations;
    }

    /**
     * Entries have the form "lat,lng,time,km". The time is read but not used, and the km value is
     * optional. An entry whose latitude or longitude is "N" is skipped. A latitude starting with
     * "P" or "S" is recorded as a pause or sensor marker and then parsed without the prefix.
     * Parsing stops at the first entry that has no longitude, and the result is then null, not
     * partial.
     */
    public static AMapParameters getParametersForAmap(@NonNull String coordinates) {
        L.v(TAG, "getParametersForAmap");
        StringTokenizer stringTokenizer = new StringTokenizer(coordinates, "#", false);
        ArrayList<String> coordinatesInfos = new ArrayList<String>();
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        while (stringTokenizer.hasMoreTokens()) {
            coordinatesInfos.add(stringTokenizer.nextToken());
        }
        ArrayList<LatLng> latLngs = new ArrayList<LatLng>();
        SparseArray<LatLng> kmLatLngs = new SparseArray<LatLng>();
        ArrayList<SpecialLatLng> specialLatLngs = new ArrayList<SpecialLatLng>();
        try {
            for (String coordinatesInfo : coordinatesInfos) {
                stringTokenizer = new StringTokenizer(coordinatesInfo, ",", false);
                int parseIndex = 0;
                String latitude = null;
                String longitude = null;
                // Stays -1 when the entry has no fourth field; only values above 0 are stored in
                // kmLatLngs.
                int kmValue = -1;
                while (stringTokenizer.hasMoreTokens()) {
                    if (parseIndex == 0) {
                        latitude = stringTokenizer.nextToken();
                        parseIndex++;
                    } else if (1 == parseIndex) {
                        longitude = stringTokenizer.nextToken();
                        parseIndex++;
                    } else if (2 == parseIndex) {
                        @SuppressWarnings("unused")
                        String timeStamp = stringTokenizer.nextToken();
                        parseIndex++;
                    } else if (3 == parseIndex) {
                        String kmValueStr = stringTokenizer.nextToken();
                        // A non-integer km field throws, which ends the whole parse in the catch
                        // below with the points gathered so far.
                        kmValue = Integer.valueOf(kmValueStr);
                        break;
                    } else
                        parseIndex++;
                }
                // Returns null and drops every point parsed before this entry, unlike the
                // exception path, which keeps them.
                if (null == latitude || null == longitude) {
                    return null;
                }
                if ("N".equals(latitude) || "N".equals(longitude)) {
                    // Entries without a fix are skipped
                    continue;
                }
                // listIndex is taken before the point is added, so it equals the index the point
                // will have. For example, if "P30.1,120.2" is the third kept entry, its marker
                // gets listIndex 2.
                if (latitude.startsWith(HEAD_STRING_PAUSE)) {
                    latitude = latitude.substring(HEAD_STRING_PAUSE.length());
                    SpecialLatLng specialLatLng = new SpecialLatLng();
                    specialLatLng.listIndex = latLngs.size();
                    specialLatLng.typeFlag = HEAD_STRING_PAUSE;
                    specialLatLngs.add(specialLatLng);
                } else if (latitude.startsWith(HEAD_STRING_SENSOR)) {
                    latitude = latitude.substring(HEAD_STRING_SENSOR.length());
                    SpecialLatLng specialLatLng = new SpecialLatLng();
                    specialLatLng.listIndex = latLngs.size();
                    specialLatLng.typeFlag = HEAD_STRING_SENSOR;
                    specialLatLngs.add(specialLatLng);
                }
                LatLng query = new LatLng(Double.valueOf(latitude).doubleValue(),
                        Double.valueOf(longitude).doubleValue());
                // Only points that are actually added widen the bounds; skipped "N" entries do
                // not.
                boundsBuilder.include(query);
                latLngs.add(query);
                if (kmValue > 0) {
                    L.v(TAG, "getParametersForAmap , kmValue = " + kmValue);
                    // SparseArray.append keeps keys sorted even if they arrive out of order. A
                    // repeated km value replaces the earlier point for that key.
                    kmLatLngs.append(kmValue, query);
                }
            }
        } catch (Exception e) {
            // A parse failure ends the loop but not the method; the result still holds every point
            // parsed before the failing entry.
            L.v(TAG, "getParametersForAmap failed : " + e.toString());
        }
        AMapParameters aMapParameters = new AMapParameters();
        aMapParameters.latLngBounds = boundsBuilder.build();
        aMapParameters.latLngs = latLngs;
        aMapParameters.specialLatLngs = specialLatLngs;
        aMapParameters.kmLatLngs = kmLatLngs;
        return aMapParameters;
    }

    /**
     * Parses the same format under the same rules as getParametersForAmap, building Google Maps
     * types. One difference: when no point was collected, for example when every entry is "N", it
     * returns null.
     */
    public static GMapParameters getParametersForGmap(@NonNull String coordinates) {

        StringTokenizer stringTokenizer = new StringTokenizer(coordinates, "#", false);
        ArrayList<String> coordinatesInfos = new ArrayList<String>();
        com.google.android.gms.maps.model.LatLngBounds.Builder boundsBuilder = com.google.android.gms.maps.model.LatLngBounds
                .builder();
        while (stringTokenizer.hasMoreTokens()) {
            coordinatesInfos.add(stringTokenizer.nextToken());
        }
        ArrayList<com.google.android.gms.maps.model.LatLng> latLngs = new ArrayList<com.google.android.gms.maps.model.LatLng>();
        ArrayList<SpecialLatLng> specialLatLngs = new ArrayList<SpecialLatLng>();
        SparseArray<com.google.android.gms.maps.model.LatLng> kmLatLngs = new SparseArray<com.google.android.gms.maps.model.LatLng>();
        try {
            for (String coordinatesInfo : coordinatesInfos) {
                stringTokenizer = new StringTokenizer(coordinatesInfo, ",", false);
                int parseIndex = 0;
                String latitude = null;
                String longitude = null;
                int kmValue = -1;
                while (stringTokenizer.hasMoreTokens()) {
                    if (parseIndex == 0) {
                        latitude = stringTokenizer.nextToken();
                        parseIndex++;
                    } else if (1 == parseIndex) {
                        longitude = stringTokenizer.nextToken();
                        parseIndex++;
                    } else if (2 == parseIndex) {
                        @SuppressWarnings("unused")
                        String timeStamp = stringTokenizer.nextToken();
                        parseIndex++;
                    } else if (3 == parseIndex) {
                        String kmValueStr = stringTokenizer.nextToken();
                        kmValue = Integer.valueOf(kmValueStr);
                        break;
                    } else
                        parseIndex++;
                }
                if (null == latitude || null == longitude) {
                    return null;
                }
                if ("N".equals(latitude) || "N".equals(longitude)) {
                    // Entries without a fix are skipped
                    continue;
                }
                if (latitude.startsWith(HEAD_STRING_PAUSE)) {
                    latitude = latitude.substring(HEAD_STRING_PAUSE.length());
                    SpecialLatLng specialLatLng = new SpecialLatLng();
                    specialLatLng.listIndex = latLngs.size();
                    specialLatLng.typeFlag = HEAD_STRING_PAUSE;
                    specialLatLngs.add(specialLatLng);
                } else if (latitude.startsWith(HEAD_STRING_SENSOR)) {
                    latitude = latitude.substring(HEAD_STRING_SENSOR.length());
                    SpecialLatLng specialLatLng = new SpecialLatLng();
                    specialLatLng.listIndex = latLngs.size();
                    specialLatLng.typeFlag = HEAD_STRING_SENSOR;
                    specialLatLngs.add(specialLatLng);
                }
                com.google.android.gms.maps.model.LatLng query = new com.google.android.gms.maps.model.LatLng(
                        Double.valueOf(latitude), Double.valueOf(longitude));
                boundsBuilder.include(query);
                latLngs.add(query);
                if (kmValue > 0) {
                    L.v(TAG, "getParametersForGmap , kmValue = " + kmValue);
                    kmLatLngs.append(kmValue, query);
                }
            }
        } catch (Exception e) {
            L.v(TAG, "getParametersForGmap failed : " + e.toString());
        }
        // The empty check comes before boundsBuilder.build(), so the bounds are only built when at
        // least one point was included.
        if (latLngs.isEmpty()) {
            return null;
        }
        GMapParameters gMapParameters = new GMapParameters();
        gMapParameters.latLngBounds = boundsBuilder.build();
        gMapParameters.latLngs = latLngs;
        gMapParameters.specialLatLngs = specialLatLngs;
        gMapParameters.kmLatLngs = kmLatLngs;
        return gMapParameters;
    }

    /**
     * The integer part of a pace is minutes, as in formatPaceForRuning, and lower values mean
     * faster. Each band includes its upper bound: 4.0 gives red, 4.01 and 5.5 give orange, 6.5
     * gives yellow and 6.51 gives green.
     */
    public static int getColorByPace(double pace) {
        if (pace <= 4) {
            return PACE_COLOR_4;
        } else if (pace > 4 && pace <= 5.5) {
            return PACE_COLOR_5;
        } else if (pace > 5.5 && pace <= 6.5) {
            return PACE_COLOR_6;
        } else {
            return PACE_COLOR_7;
        }
    }

    /**
     * Sums distance and duration over all location records of the given sport type, counting every
     * one of them. Returns null when the DAO returns null or an empty list.
     */
    public static TotalSportDataParameters getTotalLocationDataParameters(
            Context mContext, int sportsType) {
        LocationDataDao locationTable = LocationDataDao.getInstance(mContext);
        List<LocationDataInfo> locationDataInfos = locationTable
                .getLocationDataInfoBySportTypeWithOutCoordinates(sportsType);
        if (null == locationDataInfos || locationDataInfos.size() == 0) {
            return null;
        }
        TotalSportDataParameters totalSportDataParameters = new TotalSportDataParameters();
        totalSportDataParameters.count = locationDataInfos.size();
        for (LocationDataInfo locationDataInfo : locationDataInfos) {
            totalSportDataParameters.distance += locationDataInfo.getDistance();
            totalSportDataParameters.duration += locationDataInfo.getDuration();
        }
        return totalSportDataParameters;
    }

    /**
     * Sums only records whose isUpload is not 2 and whose auto field is 0. For example, three
     * records of which one has isUpload 2 give count 2. Returns null when no record is found or
     * none passes the filters.
     */
    public static TotalSportDataParameters getTotalSportDataParameters(int sportsType) {
        SportsDataDao sportsDataTale = SportsDataDao.getInstance();
        List<SportsDataInfo> infoList = sportsDataTale.findNotAutoSportsDataByType(sportsType);
        if (null == infoList || infoList.size() == 0) {
            return null;
        }
        TotalSportDataParameters totalSportDataParameters = new TotalSportDataParameters();
        // Counting starts from zero because only records that pass both checks are counted, and a
        // count of zero turns into a null result below.
        totalSportDataParameters.count = 0;
        for (SportsDataInfo sportsDataInfo : infoList) {
            if (sportsDataInfo.getIsUpload() == 2) {
                continue;
            }
            if (sportsDataInfo.auto != 0) {
                continue;
            }
            L.v(TAG, "sportsDataInfo.getDistance() = " + sportsDataInfo.getDistance());
            totalSportDataParameters.distance += sportsDataInfo.getDistance();
            totalSportDataParameters.duration += sportsDataInfo.getDuration();
            totalSportDataParameters.count++;
        }
        if (totalSportDataParameters.count == 0) {
            return null;
        }
        return totalSportDataParameters;
    }

    /**
     * Each '#'-separated entry has the form
     * "duration,pace,upOffset,downOffset,heartRate,strideFrequency,stride". Trailing fields may be
     * missing, and a missing field stays -1 and is not recorded. Every series is keyed by the
     * entry's duration, and a repeated duration replaces the earlier value in each series. For
     * example, "10,5.2#20,4.8#30,6.0" gives three paces with maxPace 6.0 and minPace 4.8.
     */
    public static DesignateSportDataParameter getDesignateSportDataParameter(
            @NonNull String sportDatasStr) {
        L.v(TAG, "getDesignateSportDataParameter");
        StringTokenizer stringTokenizer = new StringTokenizer(sportDatasStr, "#", false);
        ArrayList<String> sportDatasInfos = new ArrayList<String>();
        DesignateSportDataParameter designateSportDataParameter = new DesignateSportDataParameter();
        while (stringTokenizer.hasMoreTokens()) {
            sportDatasInfos.add(stringTokenizer.nextToken());
        }
        LongSparseArray<Double> paces = new LongSparseArray<Double>();
        LongSparseArray<Double> offsets = new LongSparseArray<Double>();
        LongSparseArray<Integer> heartRates = new LongSparseArray<Integer>();
        LongSparseArray<Long> strideFrequencys = new LongSparseArray<Long>();
        LongSparseArray<Long> strides = new LongSparseArray<Long>();
        try {
            for (String coordinatesInfo : sportDatasInfos) {
                stringTokenizer = new StringTokenizer(coordinatesInfo, ",", false);
                int parseIndex = 0;
                // A non-empty entry always has a first token, so the key is taken from the data
                // rather than from this default.
                long duration = 0;
                double pace = -1;
                double upOffset = -1;
                double downOffset = -1;
                int heartRate = -1;
                long strideFrequency = -1;
                long stride = -1;
                while (stringTokenizer.hasMoreTokens()) {
                    if (parseIndex == 0) {
                        String durationStr = stringTokenizer.nextToken();
                        duration = Long.valueOf(durationStr);
                        parseIndex++;
                    } else if (1 == parseIndex) {
                        String paceStr = stringTokenizer.nextToken();
                        pace = Double.valueOf(paceStr);
                        parseIndex++;
                    } else if (2 == parseIndex) {
                        String upOffsetStr = stringTokenizer.nextToken();
                        upOffset = Double.valueOf(upOffsetStr);
                        parseIndex++;
                    } else if (3 == parseIndex) {
                        String downOffsetStr = stringTokenizer.nextToken();
                        downOffset = Double.valueOf(downOffsetStr);
                        parseIndex++;
                    } else if (4 == parseIndex) {
                        String heartRateStr = stringTokenizer.nextToken();
                        heartRate = Integer.valueOf(heartRateStr);
                        parseIndex++;
                    } else if (5 == parseIndex) {
                        String strideFrequencyStr = stringTokenizer.nextToken();
                        strideFrequency = Long.valueOf(strideFrequencyStr);
                        parseIndex++;
                    } else if (6 == parseIndex) {
                        String strideStr = stringTokenizer.nextToken();
                        stride = Long.valueOf(strideStr);
                        break;
                    } else
                        parseIndex++;
                }
                // -1 works as the "absent" marker, so a parsed pace of exactly -1 is also left
                // out. The first real pace replaces both -1 sentinels.
                if (pace != -1) {
                    paces.append(duration, pace);
                    if (-1 == designateSportDataParameter.maxPace
                            || pace > designateSportDataParameter.maxPace)
                        designateSportDataParameter.maxPace = pace;
                    if (-1 == designateSportDataParameter.minPace
                            || pace < designateSportDataParameter.minPace)
                        designateSportDataParameter.minPace = pace;
                }
                // Only a sum of exactly 0 is left out. An absent offset field counts as 0, so a
                // record with neither field is left out.
                double offset = (parseIndex > 2 ? upOffset : 0) + (parseIndex > 3 ? downOffset : 0);
                if (offset != 0) {
                    offsets.append(duration, offset);
                    // Because min and max start at 0, offsets of 3 and 5 give maxOffset 5 and
                    // minOffset 0, and offsets of -2 and -4 give maxOffset 0 and minOffset -4.
                    if (offset > designateSportDataParameter.maxOffset)
                        designateSportDataParameter.maxOffset = offset;
                    if (offset < designateSportDataParameter.minOffset)
                        designateSportDataParameter.minOffset = offset;
                }
                // Heart rate, stride frequency and stride use the same -1 sentinel and
                // first-sample rule as pace.
                if (heartRate != -1) {
                    heartRates.append(duration, heartRate);
                    if (-1 == designateSportDataParameter.maxHeartRate
                            || heartRate > designateSportDataParameter.maxHeartRate)
                        designateSportDataParameter.maxHeartRate = heartRate;
                    if (-1 == designateSportDataParameter.minHeartRate
                            || heartRate < designateSportDataParameter.minHeartRate)
                        designateSportDataParameter.minHeartRate = heartRate;
                }
                if (strideFrequency != -1) {
                    strideFrequencys.append(duration, strideFrequency);
                    if (-1 == designateSportDataParameter.maxStrideFrequency
                            || strideFrequency > designateSportDataParameter.maxStrideFrequency)
                        designateSportDataParameter.maxStrideFrequency = strideFrequency;
                    if (-1 == designateSportDataParameter.minStrideFrequency
                            || strideFrequency < designateSportDataParameter.minStrideFrequency)
                        designateSportDataParameter.minStrideFrequency = strideFrequency;
                }
                if (stride != -1) {
                    strides.append(duration, stride);
                    if (-1 == designateSportDataParameter.maxStride
                            || stride > designateSportDataParameter.maxStride)
                        designateSportDataParameter.maxStride = stride;
                    if (-1 == designateSportDataParameter.minStride
                            || stride < designateSportDataParameter.minStride)
                        designateSportDataParameter.minStride = stride;
                }
            }

        } catch (Exception e) {
            L.v(TAG, "getParametersForAmap failed : " + e.toString());
        }
        // The series are assigned even when empty, so none of them is null in the returned object.
        designateSportDataParameter.paces = paces;
        designateSportDataParameter.offsets = offsets;
        designateSportDataParameter.heartRates = heartRates;
        designateSportDataParameter.strideFrequencys = strideFrequencys;
        designateSportDataParameter.strides = strides;
        return designateSportDataParameter;
    }

    private void setupMaxAndMinValue(DesignateSportDataParameter d) {
    }

    /**
     * Returns the raw '#'-separated pace strings without parsing them. null or "" gives an empty
     * list.
     */
    public static ArrayList<String> getPaces(String paceInfos) {
        ArrayList<String> paces = new ArrayList<String>();
        if ((paceInfos == null) || "".equals(paceInfos)) {
            return paces;
        }
        StringTokenizer stringTokenizer = new StringTokenizer(paceInfos, "#", false);
        while (stringTokenizer.hasMoreTokens()) {
            paces.add(stringTokenizer.nextToken());
        }
        return paces;
    }

    /**
     * The integer part is minutes and the fraction becomes seconds, rounded up: 5.25 gives 5'15'',
     * and 4.125 gives 7.5 s, shown as 4'08''. Sixty seconds carry into the minute: 3.996 gives
     * 4'00''.
     */
    public static String formatPaceForRuning(double pace) {
        String result = null;
        int minute = (int) Math.floor(pace);
        int second = (int) Math.ceil((pace - minute) * 60);
        if (second == 60) {
            minute++;
            second = 0;
        }
        if (second <= 9) {
            result = minute + "'0" + second + "''";
        } else if (second < Integer.MAX_VALUE && minute < Integer.MAX_VALUE) {
            result = minute + "'" + second + "''";
        } else {
            result = "0'00''";
        }
        return result;
    }

    /**
     * Multiplies the kcal-per-hour factor chosen by getMetsBySport by duration and weight. For
     * example, running at speed 8.5 gives 10.0, and with duration 0.5 and weight 60 the product is
     * 300 before formatDouble.
     */
    public static double calculateCalorie(int sportsType, double speed, double duration, float weight) {
        METsEntity mETsEntity = getMetsBySport(sportsType, speed);
        return ZhealthSportsUtils.formatDouble(mETsEntity.getKcalh() * duration * weight);
    }

    /**
     * Bands compare speed with strict "less than" upper limits, except the cycling limit of 19,
     * which is inclusive. For example, running at exactly 9.6 falls into the band below 10.8 and
     * gets 10.9. For walking, the bands from 5.5 to 6 and from 6 to 7 give the same values.
     */
    public static METsEntity getMetsBySport(int sportsType, double speed) {
        METsEntity mETsEntity = new METsEntity();
        double kcalh = 0.0;
        // There is no default case: for any other sport type the entity is returned without any
        // setter having been called.
        switch (sportsType) {
            case Constants.MOTION_TYPE_CYCLING: // bicycle

                if (speed < 16) {
                    // 04.00
                    kcalh = 4.0;
                    mETsEntity.setMets(4);
                    mETsEntity.setKjh(17);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed <= 19) {
                    // 06.00
                    kcalh = 5.9;// avg
                    mETsEntity.setMets(6);
                    mETsEntity.setKjh(25);
                    mETsEntity.setKcalh(kcalh);
                } else {
                    // 08.00
                    kcalh = 7.8;// avg
                    mETsEntity.setMets(8);
                    mETsEntity.setKjh(33);
                    mETsEntity.setKcalh(kcalh);
                }

                break;
            case Constants.MOTION_TYPE_WALKING: // walking

                if (speed < 3) {
                    // 02.00
                    kcalh = 1.9;// avg
                    mETsEntity.setMets(2);
                    mETsEntity.setKjh(8);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 4) {
                    // 02.50
                    kcalh = 2.4;// avg
                    mETsEntity.setMets(2.5);
                    mETsEntity.setKjh(10);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 5) {
                    // 03.00
                    kcalh = 3.1;// avg
                    mETsEntity.setMets(3);
                    mETsEntity.setKjh(13);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 5.5) {
                    // 03.50
                    kcalh = 3.6;// avg
                    mETsEntity.setMets(3.5);
                    mETsEntity.setKjh(15);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 6) {
                    // 04.00
                    kcalh = 4.0;// avg
                    mETsEntity.setMets(4);
                    mETsEntity.setKjh(17);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 7) {
                    // 04.00
                    kcalh = 4.0;// avg
                    mETsEntity.setMets(4);
                    mETsEntity.setKjh(17);
                    mETsEntity.setKcalh(kcalh);
                } else {
                    // 04.50
                    kcalh = 4.5;// avg
                    mETsEntity.setMets(4.5);
                    mETsEntity.setKjh(19);
                    mETsEntity.setKcalh(kcalh);
                }

                break;
            case Constants.MOTION_TYPE_RUNNING: // running

                if (speed < 3) {
                    // 02.00
                    kcalh = 1.9;// avg
                    mETsEntity.setMets(2);
                    mETsEntity.setKjh(8);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 4) {
                    // 02.50
                    kcalh = 2.4;// avg
                    mETsEntity.setMets(2.5);
                    mETsEntity.setKjh(10);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 5) {
                    // 03.00
                    kcalh = 3.1;// avg
                    mETsEntity.setMets(3);
                    mETsEntity.setKjh(13);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 5.5) {
                    // 03.50
                    kcalh = 3.6;// avg
                    mETsEntity.setMets(3.5);
                    mETsEntity.setKjh(15);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 6) {
                    // 04.00
                    kcalh = 4.0;// avg
                    mETsEntity.setMets(4);
                    mETsEntity.setKjh(17);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 7) {
                    // 07.00
                    kcalh = 6.9;
                    mETsEntity.setMets(7);
                    mETsEntity.setKjh(29);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 8) {
                    // 08.00
                    kcalh = 7.8;
                    mETsEntity.setMets(8);
                    mETsEntity.setKjh(33);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 9.6) {
                    // 10.00
                    kcalh = 10.0;
                    mETsEntity.setMets(10);
                    mETsEntity.setKjh(42);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 10.8) {
                    // 11.00
                    kcalh = 10.9;
                    mETsEntity.setMets(11);
                    mETsEntity.setKjh(46);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 11.3) {
                    // 11.50
                    kcalh = 11.4;
                    mETsEntity.setMets(11.5);
                    mETsEntity.setKjh(48);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 12) {
                    // 12.50
                    kcalh = 12.4;
                    mETsEntity.setMets(12.5);
                    mETsEntity.setKjh(52);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 12.9) {
                    // 14.80
                    kcalh = 14.8;
                    mETsEntity.setMets(14.8);
                    mETsEntity.setKjh(62);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 13.8) {
                    // 16.40
                    kcalh = 16.4;
                    mETsEntity.setMets(16.4);
                    mETsEntity.setKjh(69);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 14.5) {
                    // 18.70
                    kcalh = 18.7;
                    mETsEntity.setMets(18.7);
                    mETsEntity.setKjh(78);
                    mETsEntity.setKcalh(kcalh);
                } else if (speed < 16) {
                    // 20.10
                    kcalh = 20.1;
                    mETsEntity.setMets(20.1);
                    mETsEntity.setKjh(84);
                    mETsEntity.setKcalh(kcalh);
                } else {
                    // 22.70
                    kcalh = 22.7;
                    mETsEntity.setMets(22.7);
                    mETsEntity.setKjh(95);
                    mETsEntity.setKcalh(kcalh);
                }

                break;
        }
        return mETsEntity;
    }

    public static double pressureToAttitude(float pressure) {
        // Barometric altitude formula
        double p0 = 101325; // the base surface pressure
        double avgR = 8.31447; // universal gas constant (J/mol.K) Average
        double avgT = 288.15; // standard temperature (K)
        double g = 9.80665; // earth gravity acceleration(m/(s^2))
        double avgM = 0.0289644; // Average molecular mass(kg/mol)
        // Computes h = -ln(p/p0) × R·T/(g·M), where the factor R·T/(g·M) comes to about 8434.6 m.
        // For example, 101325 gives 0 and 90000 gives about 1000 m. pressure must be in pascals
        // like p0: 1013.25 would give about 38,800 m. 0 gives positive infinity and a negative
        // value gives NaN.
        return 0 - Math.log(pressure / p0) * (avgR * avgT / (g * avgM));
    }

    /**
     * default the format of compress is ISO-8859-1
     */
    private static final String CODE_FORMAT = "ISO-8859-1";

    /**
     * Compress the given string.
     * 
     * @param str
     * @return the compressed string
     * @throws IOException
     */
    public static String compress(String str) throws IOException {
        // null and "" are returned unchanged by both compress and decompress.
        if (str == null || str.length() == 0) {
            return str;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream gzip = new GZIPOutputStream(out);
        // The text is encoded with the platform default charset, the same one decompress uses to
        // decode the result.
        gzip.write(str.getBytes());
        // finish() writes the gzip trailer; it has to happen before the buffer is turned into a
        // string, or the output would be incomplete.
        gzip.finish();
        gzip.flush();
        gzip.close();
        String outStr = out.toString(CODE_FORMAT);
        out.close();

        return outStr;
    }

    /**
     * Decompress the given gzip string.
     * 
     * @param str
     * @return the decompressed string
     * @throws IOException
     */
    public static String decompress(String str) throws IOException {
        if (str == null || str.length() == 0) {
            return str;
        }

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reverses compress by turning chars back into the same bytes. Input that is not gzip data
        // makes GZIPInputStream throw an IOException to the caller.
        ByteArrayInputStream in = new ByteArrayInputStream(str.getBytes(CODE_FORMAT));
        GZIPInputStream gzip = new GZIPInputStream(in);

        int n = 0;
        byte[] buffer = new byte[256];
        // read returns -1 at the end of the stream, which ends the loop; each chunk holds at most
        // 256 bytes.
        while ((n = gzip.read(buffer)) >= 0) {
            out.write(buffer, 0, n);
        }
        gzip.close();
        in.close();
        String outStr = out.toString();
        out.close();

        return outStr;
    }

    /**
     * Draws foreground over background at the left edge, with the two bottom edges lined up. The
     * result has background's size. For example, a 1080×1920 background and a 1080×200 foreground
     * put the foreground at y = 1720. Both input bitmaps are recycled, so callers must not use
     * them afterwards. A null background returns null and leaves foreground untouched.
     */
    public static Bitmap toConformBitmap(Bitmap background, Bitmap foreground) {
        if (background == null) {
            return null;
        }

        int bgWidth = background.getWidth();
        int bgHeight = background.getHeight();
        Bitmap newbmp = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbmp);
        cv.drawBitmap(background, 0, 0, null);
        cv.drawBitmap(foreground, 0, bgHeight - foreground.getHeight(), null);
        cv.save(Canvas.ALL_SAVE_FLAG);
        cv.restore();

        background.recycle();
        foreground.recycle();

        return newbmp;
    }

    public static boolean isROWVersion() {
        try {
            // Reads the system property through the platform's SystemProperties class. Only the
            // exact value "row" returns true, and any exception returns false.
            String version = SystemProperties.get("ro.config.zuk.region");
            L.v(TAG, "checkRomVersion version ::: " + version);
            if (version != null && version.equals("row")) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            L.e(TAG, "checkRomVersion failed ::: " + e.toString());
            return false;
        }
    }

    /**
     * Get the SHA1 fingerprint of the application's signing certificate as
     * colon-separated upper-case hex.
     * 
     * @param context
     * @return the fingerprint, or an empty string on failure
     */
    public static String getSHA1(Context context) {
        try {
            // Only the first signing certificate is digested.
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                // Masking with 0xFF reads each byte as 0–255, so a byte of -1 becomes "FF" rather
                // than "FFFFFFFF".
                String appendString = Integer.toHexString(0xFF & publicKey[i]).toUpperCase(
                        Locale.US);
                // Pads single-digit values so every byte takes two hex digits; for example, 0x0A
                // becomes "0A". A colon follows every byte, including the last one.
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                hexString.append(":");
            }
            L.v(TAG, "getSHA1 ::: " + hexString.toString());
            return hexString.toString();
        } catch (Exception e) {
            L.v(TAG, "getSHA1 failed ::: " + e.toString());
            L.v(TAG, "getSHA1 == null");
            return "";
        }
    }

    /**
     * Uses the application singleton as context. Returns false when that context is null, when
     * there is no SensorManager, or when getDefaultSensor finds no sensor of the given type.
     */
    public static boolean isHasHeartRateSensor() {
        boolean isHasSensor = false;
        Context context = ZHealthyApplication.getInstance();
        if (context != null) {
            SensorManager mSensorManager = (SensorManager) context
                    .getSystemService(Context.SENSOR_SERVICE);
            if (mSensorManager != null) {
                // Device-specific heart rate sensor type
                Sensor hrSensor = mSensorManager.getDefaultSensor(1602);
                if (hrSensor != null) {
                    isHasSensor = true;
                }
            }
        }
        return isHasSensor;
    }
    
    /**
     * Also treats the literal text "null" as empty. A string holding only spaces is not counted as
     * empty.
     */
    public static boolean checkCoordinatesIsEmpty(String coordinates) {
        boolean isEmpty;
        if (coordinates != null) {
            L.v(TAG, "coordinates == |" + coordinates + "|");
        }
        if (coordinates == null || "null".equals(coordinates) || "".equals(coordinates)) {
            isEmpty = true;
        } else {
            isEmpty = false;
        }
        return isEmpty;
    }
}
