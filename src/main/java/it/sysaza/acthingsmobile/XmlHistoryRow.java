/*
 * One credit-history entry; XmlParser stores each field as the element's raw text, unconverted.
 */
package it.sysaza.acthingsmobile;

public class XmlHistoryRow {
    protected String amount;
    protected String dateLoad;
    protected String msisdn;
    protected String opDescription;
}
