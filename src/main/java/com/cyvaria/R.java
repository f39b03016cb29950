package com.cyvaria;

/**
 * Resources
 */
public final class R {

	public static final class string {
		public static final int loading = 2131624006;
		public static final int please_wait = 2131624041;
		public static final int ok = 2131624034;
		public static final int last_update_test_preferences = 2131624005;
		public static final int update_test = 2131624165;
		public static final int no = 2131624033;
		public static final int yes = 2131624166;
		public static final int you_are_not_updated_message = 2131624167;
		public static final int you_are_not_updated_title = 2131624168;
		public static final int you_are_updated_message = 2131624169;
		public static final int you_are_updated_title = 2131624170;
	}

	public static final class bool {
		public static final int isTablet = 2131034116;
	}

}
