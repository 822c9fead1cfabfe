package sdk.pay.google.billing.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * The region a Google Play country belongs to, told by the currency of its prices.
 */
public class AreaUtils {
    private static final String EUROPE = "Europe";
    private static final Map<String, String> AREAS = new HashMap<>();

    static {
        put("America", "USD", "CAD", "MXN", "BRL", "ARS", "CLP", "COP", "PEN");
        put("Asia", "JPY", "KRW", "TWD", "HKD", "MOP", "SGD", "MYR", "THB", "IDR", "PHP", "VND", "INR", "CNY");
        put("Oceania", "AUD", "NZD");
        put("MiddleEast", "AED", "SAR", "QAR", "KWD", "ILS", "TRY", "EGP");
        put("Africa", "ZAR", "NGN", "KES");
    }

    private static void put(String area, String... currencies) {
        for (String currency : currencies) {
            AREAS.put(currency, area);
        }
    }

    /**
     * Europe for its currencies and for any code it doesn't know, null included.
     */
    public static String getAreaByCurrency(String currencyCode) {
        String area = currencyCode == null ? null : AREAS.get(currencyCode.toUpperCase());
        return area == null ? EUROPE : area;
    }
}
