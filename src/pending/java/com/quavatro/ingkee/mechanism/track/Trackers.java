/*
 * Static entry point for event tracking: it configures how track session ids are generated, then
 * lazily builds a single Tracker that batches events and hands them to TrackDataUploader every 15
 * seconds. Each record is stamped through an info provider that reads the current path, login uid,
 * log id and a flavor prefix from app metadata, and that also computes a checksum over time, user,
 * session and a salt. Callers use sendTrackData, which swallows and reports any failure. The
 * static block runs once on class load, so calling init() is enough to install the session
 * generator.
 */
package com.quavatro.ingkee.mechanism.track;

import com.galleza.soulmatch.AppMetaData;
import com.galleza.soulmatch.ChkDigest;
import com.galleza.soulmatch.DefaultTrackDataFactory;
import com.galleza.soulmatch.ServiceConfigManager;
import com.galleza.soulmatch.TrackDataFactory;
import com.galleza.soulmatch.TrackDataPath;
import com.galleza.soulmatch.TrackSession;
import com.galleza.soulmatch.Tracker;
import com.galleza.soulmatch.UserSession;
import com.galleza.soulmatch.ValueSupplier;
import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.base.utils.digest.DigestUtils;
import com.quavatro.ingkee.base.utils.guava.Suppliers;
import com.quavatro.ingkee.mechanism.config.InkeConfig;
import com.quavatro.inke.base.track.TrackData;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.UUID;
import java.util.concurrent.TimeUnit;

import rx.functions.Func1;

public class Trackers implements ProguardKeep {

    /**
     * Manifest metadata key whose value, or "" when absent, becomes the event prefix.
     */
    private static final String META_KEY_TRACK_FLAVOR = "ik.track.event_flavor";

    /**
     * These suppliers read their source on every call, so each record gets the values current at
     * the moment it is built.
     */
    public static final ValueSupplier<String> pathSupplier = new ValueSupplier<String>() {
        @Override
        public String get() {
            return TrackDataPath.getInstance().getPath();
        }
    };

    public static final ValueSupplier<Integer> uidSupplier = new ValueSupplier<Integer>() {
        @Override
        public Integer get() {
            return UserSession.getInstance().getLoginUid();
        }
    };

    public static final ValueSupplier<String> logIdSupplier = new ValueSupplier<String>() {
        @Override
        public String get() {
            return ServiceConfigManager.getInstance().getLogId();
        }
    };

    /**
     * Computes the same checksum as the info provider below; trackData.when must hold a decimal
     * long or parseLong throws NumberFormatException.
     */
    public static final Func1<TrackData, String> chkSupplier = new Func1<TrackData, String>() {
        @Override
        public String call(TrackData trackData) {
            return Trackers.getChk(Long.parseLong(trackData.when), trackData.userId, trackData.session);
        }
    };

    /**
     * Built once on first use and shared by all callers; the threadSafe wrapper guards that first
     * construction.
     */
    private static final ValueSupplier<Tracker> trackerSupplier;

    static {
        // session id: md5 of client version and md5 of a random UUID, 16 chars each
        TrackSession.setGenerator(new TrackSession.Generator() {
            @Override
            public String generate() {
                // md5Hex returns 32 hex characters, so both substrings below are in range.
                String clientVerMd5 = DigestUtils.md5Hex(InkeConfig.getClientVersion());    //32
                String uuid = DigestUtils.md5Hex(UUID.randomUUID().toString());              //32
                // Characters 8 through 23 of each digest are kept, giving a 32-character session
                // id of 16 chars from the version hash followed by 16 from the random hash.
                return clientVerMd5.substring(8, 24) + uuid.substring(8, 24);
            }
        });
        // Runs after the generator is registered, within the same static block.
        TrackSession.init();

        trackerSupplier = Suppliers.threadSafe(Suppliers.memoize(new ValueSupplier<Tracker>() {
            @Override
            public Tracker get() {
                // 15 seconds converts to 15000 milliseconds.
                long uploadInterval = TimeUnit.SECONDS.toMillis(15);
                TrackDataUploader uploader = new TrackDataUploader();
                return new Tracker(uploadInterval, uploader, buildTrackDataFactory());
            }
        }));
    }

    /**
     * The default "" is returned when the metadata key is missing, which leaves event names
     * unprefixed.
     */
    private static String getTrackFlavor() {
        return AppMetaData.readMetaData(META_KEY_TRACK_FLAVOR, "");
    }

    private static TrackDataFactory buildTrackDataFactory() {
        DefaultTrackDataFactory.TrackInfoProvider infoProvider = new DefaultTrackDataFactory.TrackInfoProvider() {
            @Override
            public String getPath() {
                return pathSupplier.get();
            }

            @Override
            public int getUserId() {
                return uidSupplier.get();
            }

            @Override
            public String getLogId() {
                return logIdSupplier.get();
            }

            @Override
            public String getChk(TrackData trackData) {
                return Trackers.getChk(Long.parseLong(trackData.when), trackData.userId, trackData.session);
            }

            @Override
            public String getEventPrefix() {
                return getTrackFlavor();
            }
        };

        return new DefaultTrackDataFactory(infoProvider);
    }

    /**
     * Empty by design of the class loader: calling it forces the static block to run, installing
     * the session generator early.
     */
    public static void init() {
    }

    private Trackers() {
    }

    /**
     * The first call builds the Tracker; later calls return the same instance.
     */
    public static Tracker getTracker() {
        return trackerSupplier.get();
    }

    /**
     * Any Throwable from tracking is caught, printed and reported to Bugly, so a bad event never
     * propagates to the caller.
     */
    public static void sendTrackData(Object obj) {
        try {
            getTracker().track(obj);
        } catch (Throwable e) {
            e.printStackTrace();
            CrashReport.postCatchedException(new RuntimeException("埋点加密异常", e));
        }
    }

    // checksum over time, user id, salt and session, padded for short time or user id
    public static String getChk(long loginTime, String userId, String session) {
        // The string is built as loginTime, userId, a fixed salt, then session, e.g. 123456789,
        // "42", salt, "s".
        StringBuilder chk = new StringBuilder("");
        chk.append(loginTime);
        chk.append(userId);
        chk.append("CHK_SALT_PLACEHOLDER");
        chk.append(session);
        // A 9-digit time such as 123456789 gets the time padding appended; a 10-digit value does
        // not.
        if (String.valueOf(loginTime).length() < 10) {
            chk.append("CHK_TIME_PADDING_PLACEHOLDER");
        }

        // A userId like "42" with fewer than 5 chars gets the uid padding appended after the time
        // padding; a null userId throws here.
        if (userId.length() < 5) {
            chk.append("CHK_UID_PADDING_PLACEHOLDER");
        }

        // The final string, including any padding, is hashed by ChkDigest to produce the checksum.
        return ChkDigest.digest(chk.toString());
    }
}
