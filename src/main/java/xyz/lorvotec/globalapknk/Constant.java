package xyz.lorvotec.globalapknk;

public class Constant {

    //config API address: the stand-in in stubs/ on this machine
    public static String API_URL = "http://localhost:8080/";
    //SHA-1 of the release signing certificate, which is not held here
    public static final String CHANNEL = "0000000000000000000000000000000000000000";

    public static String status_app;
    public static String url_new_app;
    public static float version_new_app;
    public static boolean force_new_app;
    public static String title_new_app;
    public static String text_description;
    public static String dialog_status_main;
    public static String dialog_message_main;
    public static String login_dialog;
    public static String url_activate1;
    public static String user_agent_activate1;
    public static String url_activate2;
    public static String user_agent_activate2;

}
