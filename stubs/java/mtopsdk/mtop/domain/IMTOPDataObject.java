package mtopsdk.mtop.domain;

/*
 * Stand-in for mtopsdk.mtop.domain.IMTOPDataObject from an outside SDK that is not available here:
 * the marker type of an mtop request object.
 */

import java.io.Serializable;

public interface IMTOPDataObject extends Serializable {
}
