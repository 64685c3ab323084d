/*
 * Keeps numeric string identifiers as static final ints in a nested holder class.
 */
package game;

/**
 * Global resources.
 */
public final class Resources
{

    public static final class StringIds
    {

        public static final int app_name = 0x7f040000;
        public static final int base64_id;
        public static final int hello_world = 0x7f040001;
        public static final int menu_settings = 0x7f040002;
        public static final int title_activity_main = 0x7f040003;

        static
        {
            // Assigned here, so base64_id is not a compile-time constant.
            base64_id = 0x7f040004;
        }

    }

}
