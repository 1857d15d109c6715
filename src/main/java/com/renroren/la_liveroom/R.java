package com.renroren.la_liveroom;

public final class R {
	private R() {}

	public static final class id {
		public static int bg = 2131296458;
		public static int btnLogin = 2131296496;
		public static int cdClassNo = 2131296568;
		public static int cdLogin = 2131296569;
		public static int cdPassword = 2131296570;
		public static int cdRole = 2131296571;
		public static int cdUserName = 2131296572;
		public static int checkbox = 2131296584;
		public static int etClassNo = 2131296749;
		public static int etPassword = 2131296751;
		public static int etUserName = 2131296752;
		public static int logo = 2131297327;
		public static int title = 2131297899;
		public static int tvRole = 2131298218;

		private id() {}
	}

	public static final class layout {
		public static int activity_login = 2131492900;

		private layout() {}
	}

	public static final class mipmap {
		public static int bg = 2131558404;

		private mipmap() {}
	}
}
