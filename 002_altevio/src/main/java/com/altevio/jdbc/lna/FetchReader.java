package com.altevio.jdbc.lna;

import java.io.IOException;

/**
 * Decodes the rows of a fetch response into a result cache.
 */
public interface FetchReader {

	void readFrom(LNAResponse rsp) throws IOException;

	void readFrom(LNAResponse rsp, ColumnInfoSet cis) throws IOException;
}
