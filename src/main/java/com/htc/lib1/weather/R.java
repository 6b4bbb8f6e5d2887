package com.htc.lib1.weather;

public final class R {
	
	public static final class string {
		public static final int htc_private_app_weather = 0x7f0b02cf;
	}
	
	public static final class array {
		public static final int htc_weather_conditions = 0x7f090010;
	}
	
	public static final class drawable {
		public static final int weather_vectorgraphic_dark_xl_01 = 0x7f020177;
		public static final int weather_vectorgraphic_dark_xl_02 = 0x7f020178;
		public static final int weather_vectorgraphic_dark_xl_03 = 0x7f020179;
		public static final int weather_vectorgraphic_dark_xl_04 = 0x7f02017a;
		public static final int weather_vectorgraphic_dark_xl_05 = 0x7f02017b;
		public static final int weather_vectorgraphic_dark_xl_06 = 0x7f02017c;
		public static final int weather_vectorgraphic_dark_xl_07 = 0x7f02017d;
		public static final int weather_vectorgraphic_dark_xl_08 = 0x7f02017e;
		public static final int weather_vectorgraphic_dark_xl_11 = 0x7f02017f;
		public static final int weather_vectorgraphic_dark_xl_12 = 0x7f020180;
		public static final int weather_vectorgraphic_dark_xl_13 = 0x7f020181;
		public static final int weather_vectorgraphic_dark_xl_14 = 0x7f020182;
		public static final int weather_vectorgraphic_dark_xl_15 = 0x7f020183;
		public static final int weather_vectorgraphic_dark_xl_16 = 0x7f020184;
		public static final int weather_vectorgraphic_dark_xl_17 = 0x7f020185;
		public static final int weather_vectorgraphic_dark_xl_18 = 0x7f020186;
		public static final int weather_vectorgraphic_dark_xl_19 = 0x7f020187;
		public static final int weather_vectorgraphic_dark_xl_20 = 0x7f020188;
		public static final int weather_vectorgraphic_dark_xl_21 = 0x7f020189;
		public static final int weather_vectorgraphic_dark_xl_22 = 0x7f02018a;
		public static final int weather_vectorgraphic_dark_xl_23 = 0x7f02018b;
		public static final int weather_vectorgraphic_dark_xl_24 = 0x7f02018c;
		public static final int weather_vectorgraphic_dark_xl_25 = 0x7f02018d;
		public static final int weather_vectorgraphic_dark_xl_26 = 0x7f02018e;
		public static final int weather_vectorgraphic_dark_xl_29 = 0x7f02018f;
		public static final int weather_vectorgraphic_dark_xl_30 = 0x7f020190;
		public static final int weather_vectorgraphic_dark_xl_31 = 0x7f020191;
		public static final int weather_vectorgraphic_dark_xl_32 = 0x7f020192;
		public static final int weather_vectorgraphic_dark_xl_33 = 0x7f020193;
		public static final int weather_vectorgraphic_dark_xl_34 = 0x7f020194;
		public static final int weather_vectorgraphic_dark_xl_35 = 0x7f020195;
		public static final int weather_vectorgraphic_dark_xl_36 = 0x7f020196;
		public static final int weather_vectorgraphic_dark_xl_37 = 0x7f020197;
		public static final int weather_vectorgraphic_dark_xl_38 = 0x7f020198;
		public static final int weather_vectorgraphic_dark_xl_39 = 0x7f020199;
		public static final int weather_vectorgraphic_dark_xl_40 = 0x7f02019a;
		public static final int weather_vectorgraphic_dark_xl_41 = 0x7f02019b;
		public static final int weather_vectorgraphic_dark_xl_42 = 0x7f02019c;
		public static final int weather_vectorgraphic_dark_xl_43 = 0x7f02019d;
		public static final int weather_vectorgraphic_dark_xl_44 = 0x7f02019e;
		public static final int weather_vectorgraphic_dark_xl_51 = 0x7f02019f;
		public static final int weather_vectorgraphic_dark_xl_52 = 0x7f0201a0;
		public static final int weather_vectorgraphic_dark_xl_53 = 0x7f0201a1;
		public static final int weather_vectorgraphic_dark_xl_54 = 0x7f0201a2;
		public static final int weather_vectorgraphic_light_xl_01 = 0x7f0201a3;
		public static final int weather_vectorgraphic_light_xl_02 = 0x7f0201a4;
		public static final int weather_vectorgraphic_light_xl_03 = 0x7f0201a5;
		public static final int weather_vectorgraphic_light_xl_04 = 0x7f0201a6;
		public static final int weather_vectorgraphic_light_xl_05 = 0x7f0201a7;
		public static final int weather_vectorgraphic_light_xl_06 = 0x7f0201a8;
		public static final int weather_vectorgraphic_light_xl_07 = 0x7f0201a9;
		public static final int weather_vectorgraphic_light_xl_08 = 0x7f0201aa;
		public static final int weather_vectorgraphic_light_xl_11 = 0x7f0201ab;
		public static final int weather_vectorgraphic_light_xl_12 = 0x7f0201ac;
		public static final int weather_vectorgraphic_light_xl_13 = 0x7f0201ad;
		public static final int weather_vectorgraphic_light_xl_14 = 0x7f0201ae;
		public static final int weather_vectorgraphic_light_xl_15 = 0x7f0201af;
		public static final int weather_vectorgraphic_light_xl_16 = 0x7f0201b0;
		public static final int weather_vectorgraphic_light_xl_17 = 0x7f0201b1;
		public static final int weather_vectorgraphic_light_xl_18 = 0x7f0201b2;
		public static final int weather_vectorgraphic_light_xl_19 = 0x7f0201b3;
		public static final int weather_vectorgraphic_light_xl_20 = 0x7f0201b4;
		public static final int weather_vectorgraphic_light_xl_21 = 0x7f0201b5;
		public static final int weather_vectorgraphic_light_xl_22 = 0x7f0201b6;
		public static final int weather_vectorgraphic_light_xl_23 = 0x7f0201b7;
		public static final int weather_vectorgraphic_light_xl_24 = 0x7f0201b8;
		public static final int weather_vectorgraphic_light_xl_25 = 0x7f0201b9;
		public static final int weather_vectorgraphic_light_xl_26 = 0x7f0201ba;
		public static final int weather_vectorgraphic_light_xl_29 = 0x7f0201bb;
		public static final int weather_vectorgraphic_light_xl_30 = 0x7f0201bc;
		public static final int weather_vectorgraphic_light_xl_31 = 0x7f0201bd;
		public static final int weather_vectorgraphic_light_xl_32 = 0x7f0201be;
		public static final int weather_vectorgraphic_light_xl_33 = 0x7f0201bf;
		public static final int weather_vectorgraphic_light_xl_34 = 0x7f0201c0;
		public static final int weather_vectorgraphic_light_xl_35 = 0x7f0201c1;
		public static final int weather_vectorgraphic_light_xl_36 = 0x7f0201c2;
		public static final int weather_vectorgraphic_light_xl_37 = 0x7f0201c3;
		public static final int weather_vectorgraphic_light_xl_38 = 0x7f0201c4;
		public static final int weather_vectorgraphic_light_xl_39 = 0x7f0201c5;
		public static final int weather_vectorgraphic_light_xl_40 = 0x7f0201c6;
		public static final int weather_vectorgraphic_light_xl_41 = 0x7f0201c7;
		public static final int weather_vectorgraphic_light_xl_42 = 0x7f0201c8;
		public static final int weather_vectorgraphic_light_xl_43 = 0x7f0201c9;
		public static final int weather_vectorgraphic_light_xl_44 = 0x7f0201ca;
		public static final int weather_vectorgraphic_light_xl_51 = 0x7f0201cb;
		public static final int weather_vectorgraphic_light_xl_52 = 0x7f0201cc;
		public static final int weather_vectorgraphic_light_xl_53 = 0x7f0201cd;
		public static final int weather_vectorgraphic_light_xl_54 = 0x7f0201ce;
	}
	
	public static final class raw {
		public static final int sound_clouds = 0x7f080002;
		public static final int sound_cold = 0x7f080003;
		public static final int sound_fog = 0x7f080004;
		public static final int sound_hot = 0x7f080005;
		public static final int sound_showers = 0x7f080006;
		public static final int sound_snow = 0x7f080007;
		public static final int sound_sunny = 0x7f080008;
		public static final int sound_thunder = 0x7f080009;
		public static final int sound_windy = 0x7f08000a;
	}
}
