package exceptions;

/**
 * A phone number that cannot be used for registration.
 */
public class MsisdnException extends Exception {

    public MsisdnException(String msisdn) {
        super("Invalid MSISDN: " + msisdn);
    }
}
