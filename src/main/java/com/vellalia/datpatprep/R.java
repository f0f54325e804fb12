package com.vellalia.datpatprep;

public final class R {
    public static final class anim {
        
        public static final int translate=0x7f040000;
        
        public static final int translate1=0x7f040001;
        
        public static final int translate2=0x7f040002;
        
        public static final int translate3=0x7f040003;
        
        public static final int translate4=0x7f040004;
    }
    public static final class attr {
    }
    public static final class dimen {
        
        public static final int padding_large=0x7f060002;
        
        public static final int padding_medium=0x7f060001;
        
        public static final int padding_small=0x7f060000;
    }
    public static final class drawable {
        
        public static final int achieve=0x7f020000;
        
        public static final int achieve_trans=0x7f020001;
        
        public static final int arrow=0x7f020002;
        
        public static final int background_diag=0x7f020003;
        
        public static final int blue_button_nine=0x7f020004;
        
        public static final int blue_button_nine2=0x7f020005;
        
        public static final int checkmark=0x7f020006;
        
        public static final int diagpattern=0x7f020007;
        
        public static final int ic_action_search=0x7f020008;
        
        public static final int ic_launcher=0x7f020009;
        
        public static final int icon=0x7f02000a;
        
        public static final int lock_button=0x7f02000b;
        
        public static final int lock_button2=0x7f02000c;
        
        public static final int menumock_02=0x7f02000d;
        
        public static final int menumock_05=0x7f02000e;
        
        public static final int menumock_08=0x7f02000f;
        
        public static final int menumock_11=0x7f020010;
        
        public static final int menumock_14=0x7f020011;
        
        public static final int menumock_16=0x7f020012;
        
        public static final int star=0x7f020013;
        
        public static final int stretchable_blue=0x7f020014;
        
        public static final int stretchable_green=0x7f020015;
        
        public static final int stretchable_purple=0x7f020016;
        
        public static final int x=0x7f020017;
    }
    public static final class id {
        
        public static final int bAchievements=0x7f0a0007;
        
        public static final int bBack=0x7f0a0018;
        
        public static final int bBuy=0x7f0a000a;
        
        public static final int bBuyPro=0x7f0a003c;
        
        public static final int bCorrectPercent=0x7f0a0034;
        
        public static final int bExplain=0x7f0a001a;
        
        public static final int bHelp=0x7f0a0015;
        
        public static final int bIncorrectPercent=0x7f0a0035;
        
        public static final int bNext=0x7f0a0019;
        
        public static final int bPlay=0x7f0a0013;
        
        public static final int bQuestionBank=0x7f0a0005;
        
        public static final int bQuickStart=0x7f0a0004;
        
        public static final int bResults=0x7f0a0006;
        
        public static final int bSettings=0x7f0a0008;
        
        public static final int bShuffle=0x7f0a0014;
        
        public static final int bUpdate=0x7f0a003d;
        
        public static final int bWipeData=0x7f0a003e;
        
        public static final int backdrop=0x7f0a001e;
        
        public static final int bottomLayoutSettings=0x7f0a0036;
        
        public static final int currCorrect=0x7f0a0020;
        
        public static final int currCorrectFirst=0x7f0a0022;
        
        public static final int currCorrectFirstNum=0x7f0a0023;
        
        public static final int currCorrectNum=0x7f0a0021;
        
        public static final int currPerformance=0x7f0a0026;
        
        public static final int currPerformanceNum=0x7f0a0027;
        
        public static final int currWrong=0x7f0a0024;
        
        public static final int currWrongNum=0x7f0a0025;
        
        public static final int frameLayout=0x7f0a0012;
        
        public static final int graphLabelCorrect=0x7f0a0031;
        
        public static final int graphLabelIncorrect=0x7f0a0033;
        
        public static final int imageView1=0x7f0a0009;
        
        public static final int insideScrollPickerLayout=0x7f0a0011;
        
        public static final int ivLogoSettings=0x7f0a003b;
        
        public static final int ivLogoStart=0x7f0a0003;
        
        public static final int layInScrollView=0x7f0a0017;
        
        public static final int layInsideScrollView=0x7f0a000e;
        
        public static final int layoutAboveScrollView=0x7f0a0016;
        
        public static final int layoutGraph=0x7f0a0032;
        
        public static final int layoutInsideScrollAchieve=0x7f0a0002;
        
        public static final int layoutUpperAchieve=0x7f0a0000;
        
        public static final int layoutUpperQuestionPicker=0x7f0a000f;
        
        public static final int lifeCorrect=0x7f0a0029;
        
        public static final int lifeCorrectFirst=0x7f0a002b;
        
        public static final int lifeCorrectFirstNum=0x7f0a002c;
        
        public static final int lifeCorrectNum=0x7f0a002a;
        
        public static final int lifePerformance=0x7f0a002f;
        
        public static final int lifePerformanceNum=0x7f0a0030;
        
        public static final int lifeWrong=0x7f0a002d;
        
        public static final int lifeWrongNum=0x7f0a002e;
        
        public static final int mainLayoutResults=0x7f0a001d;
        
        public static final int menu_settings=0x7f0a003f;
        
        public static final int question_bank_main_layout=0x7f0a000b;
        
        public static final int scrollView1=0x7f0a000d;
        
        public static final int textView1=0x7f0a0039;
        
        public static final int textView2=0x7f0a003a;
        
        public static final int titleCurrent=0x7f0a001f;
        
        public static final int titleLayoutResults=0x7f0a001b;
        
        public static final int titleLifetime=0x7f0a0028;
        
        public static final int togSound=0x7f0a0038;
        
        public static final int togVibrate=0x7f0a0037;
        
        public static final int tvCategories=0x7f0a000c;
        
        public static final int tvCategoryName=0x7f0a0010;
        
        public static final int tvLabelAchieve=0x7f0a0001;
        
        public static final int tvTitleResults=0x7f0a001c;
    }
    public static final class layout {
        
        public static final int achievement_layout=0x7f030000;
        
        public static final int activity_start_screen=0x7f030001;
        
        public static final int billing_layout=0x7f030002;
        
        public static final int explanation_layout=0x7f030003;
        
        public static final int help_dialog=0x7f030004;
        
        public static final int question_bank_layout=0x7f030005;
        
        public static final int question_picker_layout=0x7f030006;
        
        public static final int question_screen_layout=0x7f030007;
        
        public static final int results_layout=0x7f030008;
        
        public static final int settings_layout=0x7f030009;
    }
    public static final class menu {
        
        public static final int activity_start_screen=0x7f090000;
    }
    public static final class raw {
        
        public static final int buzzer=0x7f050000;
        
        public static final int correct_bell=0x7f050001;
    }
    public static final class string {
        
        public static final int app_name=0x7f070000;
        
        public static final int hello_world=0x7f070001;
        
        public static final int menu_settings=0x7f070002;
        
        public static final int title_activity_start_screen=0x7f070003;
    }
    public static final class style {
        
        public static final int AppTheme=0x7f080000;
    }
}
