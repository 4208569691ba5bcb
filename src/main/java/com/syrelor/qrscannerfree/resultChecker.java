package com.syrelor.qrscannerfree;

/**
 * Turns decoded barcode text into display fields. Every array-returning parser leaves a slot null
 * when its field is absent, and a repeated key overwrites the earlier value.
 */
public class resultChecker {

    public static String[] wifi(String text_result){
        String[] strings = new String[3];
        String data;
        // Returns [type, network name, password]. All three stay null unless the text starts with
        // "WIFI:". For example, "WIFI:T:WPA;S:Home;P:abc;;" gives ["WPA", "Home", "abc"], and the
        // fields may come in any order.
        if (text_result.startsWith("WIFI:")) {
            data = text_result.substring(5);
            // Splits at each ';' that follows an even run of backslashes, so an escaped "\;" stays in
            // its value; each value then drops the backslash before an escaped character.
            String[] parts = data.split("(?<=(?:^|[^\\\\])(?:\\\\\\\\){0,50});");
            for (int j = 0; j < parts.length; j++) {
                if (parts[j].startsWith("T:")) {
                    strings[0] = parts[j].substring(2).replaceAll("\\\\(.)", "$1");
                }else if (parts[j].startsWith("S:")){
                    strings[1] = parts[j].substring(2).replaceAll("\\\\(.)", "$1");
                }else if (parts[j].startsWith("P:")){
                    strings[2] = parts[j].substring(2).replaceAll("\\\\(.)", "$1");
                }
            }
        }

        return strings;
    }

    public static String url(String text_result){
        String url = "";
        // Any text without one of these prefixes gives "", not null.
        if (text_result.startsWith("http://") || text_result.startsWith("www.")||text_result.startsWith("https://")){
            url = text_result;
        }
        return url;
    }

    public static String[] sms(String text_result){
        String[] strings = new String[2];
        // For example, "SMSTO:123:hi" splits into ["SMSTO", "123", "hi"], "SMSTO:123" gives the
        // message "", and a message keeps any colon in it. Text without a colon throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = text_result.split(":", 3);
        strings[0] = parts[1];
        strings[1] = parts.length > 2 ? parts[2] : "";
        return strings;
    }
    public static String contact(String text_result){
        // For example, "tel:555" gives "555". Text without a colon throws
        // ArrayIndexOutOfBoundsException.
        String[] parts = text_result.split(":");
        return parts[1];
    }

    public static String[] email(String text_result){
        String data;
        String[] strings = new String[3];
        data = text_result;
        String[] parts = data.split(";");
        for (int j = 0; j < parts.length; j++) {
            // The recipient is found only in the first field, because the matched prefix includes
            // "MATMSG:".
            if (parts[j].startsWith("MATMSG:TO:")) {
                strings[0] = parts[j].substring(10);
            }else if (parts[j].startsWith("SUB:")) {
                strings[1] = parts[j].substring(4);
            }else if (parts[j].startsWith("BODY:")) {
                strings[2] = parts[j].substring(5);
            }
        }
        return strings;
    }

    //index: 0-BEGIN; 1-N; 2-TITLE; 3-FN; 4-ORG; 5-TEL; 6-TEL;WORK; 7-TEL;CELL; 8-URL; 9-EMAIL; 10-ADR
    public static String[] vcard(String text_result){
        String[] strings = new String[20];
        // Lines are split on "\n" only, so CRLF input keeps a trailing '\r' on each value. Only
        // slots 0 to 10 of the 20 are ever filled.
        String[] parts = text_result.split("\n");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith("BEGIN:")) {
                strings[0] = parts[i].substring(6);
            }else if (parts[i].startsWith("N:")){
                strings[1] = parts[i].substring(2);
            }else if (parts[i].startsWith("TITLE:")){
                strings[2] = parts[i].substring(6);
            }else if (parts[i].startsWith("FN:")){
                strings[3] = parts[i].substring(3);
            }else if (parts[i].startsWith("ORG:")){
                strings[4] = parts[i].substring(4);
            }else if (parts[i].startsWith("TEL:")){
                strings[5] = parts[i].substring(4);
            }else if (parts[i].startsWith("TEL;WORK:")){
                strings[6] = parts[i].substring(9);
            }else if (parts[i].startsWith("TEL;WORK;VOICE:")){
                strings[6] = parts[i].substring(15);
            }else if (parts[i].startsWith("TEL;CELL:")){
                strings[7] = parts[i].substring(9);
            }else if (parts[i].startsWith("URL:")){
                strings[8] = parts[i].substring(4);
            }else if (parts[i].startsWith("EMAIL:")){
                strings[9] = parts[i].substring(6);
            }else if (parts[i].startsWith("EMAIL;WORK;INTERNET:")){
                strings[9] = parts[i].substring(20);
            }else if (parts[i].startsWith("EMAIL;HOME;INTERNET:")){
                strings[9] = parts[i].substring(20);
            }else if (parts[i].startsWith("ADR:")){
                strings[10] = parts[i].substring(4);
            }
        }
        return strings;
    }

    public static String resultType(String text_result, String format) {
        String Type = "";
        // Any format whose name lacks "QR_CODE" is "Product", whatever the text says. The URL test
        // runs before the scheme tests. "tel:" is matched case-sensitively.
        if (format.contains("QR_CODE")) {
            if (text_result.startsWith("http://") || text_result.startsWith("www.") || text_result.startsWith("https://")) {
                Type = "Url";
            } else {
                if (text_result.startsWith("WIFI:")) {
                    Type = "WIFI";
                }else if (text_result.startsWith("SMSTO:")){
                    Type = "SMS";
                }
                else if (text_result.startsWith("tel:")){
                    Type = "Contact";
                }
                else if(text_result.startsWith("MATMSG:")){
                    Type = "Email";
                }
                else if(text_result.startsWith("BEGIN:")){
                    Type = "Vcard";
                }
                else {
                    Type = "Text";
                }
            }
        }else {
            Type = "Product";
        }
        return Type;
    }
}
