package mtopsdk.mtop.domain;

import java.io.Serializable;

/*
 * Stand-in for mtopsdk.mtop.domain.IMTOPDataObject from an outside SDK that is not available here:
 * the marker type of an mtop request object.
 */
public interface IMTOPDataObject extends Serializable {
}
