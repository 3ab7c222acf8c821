package tv.fun.logreporter;

/** Automatically generated file. DO NOT MODIFY */
public final class R {
    public static final class string {
        public static final int bugreporter_save_log_copying_log = 2131558529;
        public static final int bugreporter_save_log_exception = 2131558530;
        public static final int bugreporter_save_log_failed_to_create_dir = 2131558531;
        public static final int bugreporter_save_log_invalid_path = 2131558532;
        public static final int bugreporter_save_log_path_not_exist = 2131558533;
        public static final int bugreporter_save_log_retry_after_insert_usb = 2131558534;
        public static final int bugreporter_save_log_suc = 2131558535;
    }
}
