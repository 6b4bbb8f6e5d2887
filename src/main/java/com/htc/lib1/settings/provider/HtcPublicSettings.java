package com.htc.lib1.settings.provider;

/**
 * The public layer of the settings wrappers, between Settings and HtcWrapSettings.
 */
public class HtcPublicSettings {

    public static class System extends Settings.System {

        /**
         * Prefixes of the per-mode volume and ringer keys, in the order cdma, gsm, wcdma. Each is
         * joined directly to the base name, e.g. "mode_cdma_volume_ring".
         */
        public static final String[] BACKUP_PREFIXES = {
                "mode_cdma_",
                "mode_gsm_",
                "mode_wcdma_"
                };
    }
}
