/*
 * Collects the SIMs that XmlParser adds, one per closing sim tag, in document order.
 */
package it.sysaza.acthingsmobile;

import java.util.ArrayList;

public class XmlSims {
    protected ArrayList<XmlSim> simList = new ArrayList<XmlSim>() ;
}
