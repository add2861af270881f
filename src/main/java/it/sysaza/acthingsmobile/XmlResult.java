/*
 * Root of a parsed response; sims and creditHistory stay null when the response lacks those
 * elements.
 */
package it.sysaza.acthingsmobile;

public class XmlResult {
    protected boolean done;
    protected int errorCode;
    protected String errorMessage;
    protected String amount;
    protected String currency;
    protected XmlSims sims;
    protected XmlCreditHistory creditHistory;
}
