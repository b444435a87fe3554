package support;

import exceptions.MsisdnException;

/**
 * Phone numbers (MSISDN) for registration with the own operator (AMB) or a partner.
 */
public class MsisdnUtils {

    /**
     * Drops spaces, dashes and other separators; digits and a leading "+" stay.
     */
    public static String normalize(String msisdn) {
        return msisdn == null ? null : msisdn.replaceAll("[^0-9+]", "");
    }

    public static String formatAmb(String msisdn) throws MsisdnException {
        return format(msisdn);
    }

    public static String formatPartner(String msisdn) throws MsisdnException {
        return format(msisdn);
    }

    /**
     * The number without separators; it must hold 6 to 15 digits, optionally after a "+".
     */
    private static String format(String msisdn) throws MsisdnException {
        String number = normalize(msisdn);
        if (number == null || !number.matches("\\+?[0-9]{6,15}")) {
            throw new MsisdnException(msisdn);
        }
        return number;
    }
}
