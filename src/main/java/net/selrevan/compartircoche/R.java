package net.selrevan.compartircoche;

public final class R {
    public static final class array {
        public static final int dies=0x7f060000;
    }
    public static final class attr {
    }
    public static final class dimen {
        public static final int padding_large=0x7f040002;
        public static final int padding_medium=0x7f040001;
        public static final int padding_small=0x7f040000;
    }
    public static final class drawable {
        public static final int car=0x7f020000;
        public static final int ic_action_search=0x7f020001;
        public static final int ic_launcher=0x7f020002;
        public static final int peaton=0x7f020003;
        public static final int surt=0x7f020004;
        public static final int torna=0x7f020005;
    }
    public static final class id {
        public static final int buttonAfegir=0x7f090004;
        public static final int editTextNombre=0x7f090001;
        public static final int editTextTelf=0x7f090002;
        public static final int icondireccio=0x7f09000c;
        public static final int icondirecciotorna=0x7f09000f;
        public static final int icontipus=0x7f09000b;
        public static final int icontipustorna=0x7f09000e;
        public static final int label=0x7f09000d;
        public static final int marxes=0x7f090009;
        public static final int menu_add=0x7f090010;
        public static final int mylist=0x7f090000;
        public static final int radioButtonCotxe=0x7f090006;
        public static final int radioButtonPersona=0x7f090007;
        public static final int radioGroup=0x7f090005;
        public static final int radioGroup1=0x7f090008;
        public static final int spinner1=0x7f090003;
        public static final int tornes=0x7f09000a;
    }
    public static final class layout {
        public static final int activity_main=0x7f030000;
        public static final int form_afegir=0x7f030001;
        public static final int rowlayout=0x7f030002;
    }
    public static final class menu {
        public static final int activity_main=0x7f080000;
    }
    public static final class string {
        public static final int app_name=0x7f050000;
        public static final int menu_add=0x7f050001;
        public static final int title_activity_main=0x7f050002;
    }
    public static final class style {
        public static final int AppTheme=0x7f070000;
    }
}
