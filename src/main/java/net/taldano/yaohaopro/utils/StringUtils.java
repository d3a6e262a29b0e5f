package net.taldano.yaohaopro.utils;

public class StringUtils {
    /**
     * "+86-13800000000" -> "13800000000": the number after the country code.
     */
    public static String localPhone(String phone) {
        return phone.substring(phone.indexOf('-') + 1);
    }

    /**
     * The name, or when it is empty "用户" and the phone's last four digits.
     */
    public static String userNickName(String name, String phone) {
        if (name != null && name.length() > 0) {
            return name;
        }
        String local = localPhone(phone);
        return "用户" + local.substring(Math.max(0, local.length() - 4));
    }
}
