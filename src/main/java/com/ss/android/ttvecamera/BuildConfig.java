package com.ss.android.ttvecamera;

public final class BuildConfig {
  public static final boolean FEATURE_FLAG_147 = false;

  public static final boolean FEATURE_FLAG_148 = false;

  public static final String RELEASE_TAG = "11.6.0_rel_11_sampleapp_202205111410_cbe855bd1b9";

  public static final boolean FEATURE_FLAG_149 = true;

  public static final boolean FEATURE_FLAG_150 = false;

  public static final boolean FEATURE_FLAG_151 = false;

  public static final boolean FEATURE_FLAG_152 = false;

  public static final boolean FEATURE_FLAG_153 = false;

  public static final boolean FEATURE_FLAG_154 = false;

  public static final boolean FEATURE_FLAG_155 = false;

  public static final boolean FEATURE_FLAG_156 = false;

  public static final boolean FEATURE_FLAG_157 = false;

  public static final boolean FEATURE_FLAG_158 = false;

  public static final boolean FEATURE_FLAG_159 = false;

  public static final boolean FEATURE_FLAG_160 = true;

  public static final boolean FEATURE_FLAG_161 = false;

  public static final boolean FEATURE_FLAG_162 = true;

  public static final boolean FEATURE_FLAG_163 = true;

  public static final boolean FEATURE_FLAG_164 = false;

  public static final boolean FEATURE_FLAG_165 = true;

  public static final boolean FEATURE_FLAG_166 = false;

  public static final boolean FEATURE_FLAG_167 = true;

  public static final boolean FEATURE_FLAG_168 = true;

  public static final boolean FEATURE_FLAG_169 = false;

  public static final boolean FEATURE_FLAG_170 = false;

  public static final boolean FEATURE_FLAG_171 = false;

  public static final boolean FEATURE_FLAG_1 = false;

  public static final boolean FEATURE_FLAG_20 = true;

  public static final boolean FEATURE_FLAG_2 = true;

  public static final boolean FEATURE_FLAG_3 = false;

  public static final boolean FEATURE_FLAG_4 = false;

  public static final boolean FEATURE_FLAG_5 = true;

  public static final boolean FEATURE_FLAG_6 = false;

  public static final boolean FEATURE_FLAG_7 = true;

  public static final boolean FEATURE_FLAG_8 = false;

  public static final boolean FEATURE_FLAG_9 = true;

  public static final boolean FEATURE_FLAG_10 = false;

  public static final boolean FEATURE_FLAG_11 = true;

  public static final boolean FEATURE_FLAG_12 = true;

  public static final boolean FEATURE_FLAG_13 = false;

  public static final boolean FEATURE_FLAG_14 = false;

  public static final boolean FEATURE_FLAG_15 = false;

  public static final boolean FEATURE_FLAG_16 = false;

  public static final boolean FEATURE_FLAG_17 = true;

  public static final boolean FEATURE_FLAG_18 = true;

  public static final boolean FEATURE_FLAG_19 = true;

  public static final boolean FEATURE_FLAG_21 = true;

  public static final boolean FEATURE_FLAG_22 = true;

  public static final boolean FEATURE_FLAG_23 = true;

  public static final boolean FEATURE_FLAG_24 = true;

  public static final boolean FEATURE_FLAG_25 = true;

  public static final boolean FEATURE_FLAG_26 = true;

  public static final boolean FEATURE_FLAG_27 = true;

  public static final boolean FEATURE_FLAG_28 = false;

  public static final boolean FEATURE_FLAG_29 = false;

  public static final boolean FEATURE_FLAG_30 = true;

  public static final boolean FEATURE_FLAG_31 = false;

  public static final boolean FEATURE_FLAG_32 = true;

  public static final boolean FEATURE_FLAG_33 = false;

  public static final boolean FEATURE_FLAG_34 = false;

  public static final boolean FEATURE_FLAG_35 = false;

  public static final boolean FEATURE_FLAG_36 = false;

  public static final boolean FEATURE_FLAG_37 = false;

  public static final boolean FEATURE_FLAG_38 = false;

  public static final boolean FEATURE_FLAG_39 = true;

  public static final boolean FEATURE_FLAG_40 = false;

  public static final boolean FEATURE_FLAG_41 = false;

  public static final boolean FEATURE_FLAG_42 = true;

  public static final boolean FEATURE_FLAG_43 = true;

  public static final boolean FEATURE_FLAG_44 = true;

  public static final boolean FEATURE_FLAG_45 = true;

  public static final boolean FEATURE_FLAG_46 = true;

  public static final boolean FEATURE_FLAG_47 = false;

  public static final boolean FEATURE_FLAG_48 = true;

  public static final boolean FEATURE_FLAG_49 = true;

  public static final boolean FEATURE_FLAG_50 = true;

  public static final boolean FEATURE_FLAG_51 = true;

  public static final boolean FEATURE_FLAG_52 = true;

  public static final boolean FEATURE_FLAG_53 = false;

  public static final String APPLICATION_ID = "com.ss.android.ttvecamera";

  public static final boolean FEATURE_FLAG_54 = true;

  public static final boolean FEATURE_FLAG_55 = true;

  public static final boolean FEATURE_FLAG_56 = true;

  public static final boolean FEATURE_FLAG_57 = false;

  public static final boolean FEATURE_FLAG_58 = true;

  public static final boolean FEATURE_FLAG_59 = true;

  public static final boolean FEATURE_FLAG_60 = true;

  public static final boolean FEATURE_FLAG_61 = false;

  public static final boolean FEATURE_FLAG_62 = false;

  public static final boolean FEATURE_FLAG_63 = false;

  public static final boolean FEATURE_FLAG_64 = false;

  public static final boolean FEATURE_FLAG_65 = false;

  public static final boolean FEATURE_FLAG_66 = true;

  public static final boolean FEATURE_FLAG_67 = false;

  public static final boolean FEATURE_FLAG_68 = false;

  public static final boolean FEATURE_FLAG_69 = true;

  public static final boolean FEATURE_FLAG_70 = true;

  public static final boolean FEATURE_FLAG_71 = true;

  public static final boolean FEATURE_FLAG_72 = true;

  public static final boolean FEATURE_FLAG_73 = true;

  public static final boolean FEATURE_FLAG_74 = false;

  public static final boolean FEATURE_FLAG_75 = false;

  public static final boolean FEATURE_FLAG_76 = true;

  public static final boolean FEATURE_FLAG_77 = false;

  public static final boolean FEATURE_FLAG_78 = true;

  public static final boolean FEATURE_FLAG_79 = true;

  public static final boolean FEATURE_FLAG_80 = true;

  public static final boolean FEATURE_FLAG_81 = true;

  public static final boolean FEATURE_FLAG_82 = true;

  public static final boolean FEATURE_FLAG_83 = true;

  public static final boolean FEATURE_FLAG_84 = true;

  public static final boolean FEATURE_FLAG_85 = true;

  public static final boolean FEATURE_FLAG_86 = true;

  public static final boolean FEATURE_FLAG_87 = true;

  public static final boolean FEATURE_FLAG_88 = true;

  public static final boolean FEATURE_FLAG_89 = true;

  public static final boolean FEATURE_FLAG_90 = true;

  public static final boolean FEATURE_FLAG_91 = true;

  public static final boolean FEATURE_FLAG_92 = false;

  public static final boolean FEATURE_FLAG_93 = true;

  public static final boolean FEATURE_FLAG_94 = true;

  public static final boolean FEATURE_FLAG_95 = true;

  public static final boolean FEATURE_FLAG_96 = true;

  public static final boolean FEATURE_FLAG_97 = false;

  public static final boolean FEATURE_FLAG_98 = true;

  public static final boolean FEATURE_FLAG_99 = false;

  public static final boolean FEATURE_FLAG_100 = false;

  public static final boolean FEATURE_FLAG_101 = false;

  public static final boolean FEATURE_FLAG_102 = false;

  public static final boolean FEATURE_FLAG_103 = true;

  public static final boolean FEATURE_FLAG_104 = false;

  public static final boolean FEATURE_FLAG_105 = true;

  @Deprecated
  public static final String LEGACY_APPLICATION_ID = "com.ss.android.ttvecamera";

  public static final boolean FEATURE_FLAG_106 = true;

  public static final String FULL_ALPHA_VERSION = "1.5.1.full-alpha.12";

  public static final boolean FEATURE_FLAG_107 = false;

  public static final String PLATFORM_VERSION = "5.6.10";

  public static final String BUILD_CHANNEL = "common";

  public static final String REGION = "global";

  public static final boolean FEATURE_FLAG_108 = true;

  public static final String SDK_VERSION = "11.6.0.1";

  public static final String SWITCH_STATE = "on";

  public static final String APP_KEY = "YOUR_APP_KEY";

  public static final String APP_TOKEN = "YOUR_APP_TOKEN";

  public static final String SNAPSHOT_VERSION = "11.6.0.59_93102f8cb_2";

  public static final boolean FEATURE_FLAG_109 = true;

  public static final boolean FEATURE_FLAG_110 = true;

  public static final boolean FEATURE_FLAG_111 = false;

  public static final boolean FEATURE_FLAG_112 = true;

  public static final boolean FEATURE_FLAG_113 = true;

  public static final boolean FEATURE_FLAG_114 = false;

  public static final boolean FEATURE_FLAG_115 = true;

  public static final boolean FEATURE_FLAG_116 = true;

  public static final boolean FEATURE_FLAG_117 = true;

  public static final boolean FEATURE_FLAG_118 = true;

  public static final boolean FEATURE_FLAG_119 = true;

  public static final boolean FEATURE_FLAG_120 = true;

  public static final boolean FEATURE_FLAG_121 = false;

  public static final boolean FEATURE_FLAG_122 = false;

  public static final boolean FEATURE_FLAG_123 = false;

  public static final boolean FEATURE_FLAG_124 = true;

  public static final boolean FEATURE_FLAG_125 = true;

  public static final boolean FEATURE_FLAG_126 = false;

  public static final boolean FEATURE_FLAG_127 = false;

  public static final boolean FEATURE_FLAG_128 = false;

  public static final boolean FEATURE_FLAG_129 = true;

  public static final boolean FEATURE_FLAG_130 = true;

  public static final boolean FEATURE_FLAG_131 = false;

  public static final boolean FEATURE_FLAG_132 = false;

  public static final boolean FEATURE_FLAG_133 = false;

  public static final boolean FEATURE_FLAG_134 = true;

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "";

  public static final int VERSION_CODE = 1;

  public static final String VERSION_NAME = "1.0";

  public static final String LIBRARY_NAME = "vesdk";

  public static final String BUILD_VERSION = "11.6.0.59_93102f8cb_2";

  public static final String COMMON_VERSION_TAG = "14.1.3-common";

  public static final boolean FEATURE_FLAG_135 = true;

  public static final String ENGINE_VERSION = "3.1.51";

  public static final String BUGFIX_VERSION = "1.5.2.1-bugfix";

  public static final String CORE_VERSION = "1.6.1";

  public static final String ALPHA_VERSION = "1.5.1-alpha.48";

  public static final boolean FEATURE_FLAG_136 = true;

  public static final boolean FEATURE_FLAG_137 = true;

  public static final boolean FEATURE_FLAG_138 = false;

  public static final boolean FEATURE_FLAG_139 = true;

  public static final boolean FEATURE_FLAG_140 = false;

  public static final boolean FEATURE_FLAG_141 = true;

  public static final boolean FEATURE_FLAG_142 = true;

  public static final boolean FEATURE_FLAG_143 = true;

  public static final boolean FEATURE_FLAG_144 = true;

  public static final boolean FEATURE_FLAG_145 = false;

  public static final boolean FEATURE_FLAG_146 = true;
}
