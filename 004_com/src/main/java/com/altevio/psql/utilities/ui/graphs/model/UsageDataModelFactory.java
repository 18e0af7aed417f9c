package com.altevio.psql.utilities.ui.graphs.model;

import com.altevio.psql.utilities.javadti.Connection;
import com.altevio.psql.utilities.javadti.DTICONSTS;
import com.altevio.psql.utilities.javadti.DTIException;
import com.altevio.psql.utilities.javadti.DTIUtils;
import com.altevio.psql.utilities.javadti.javadti;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Factory to create UsageDataModel instances
 */
public class UsageDataModelFactory {

    /**
     * Used both as the buffer array length and as the starting value of the in/out length passed
     * to JPvReadFileData.
     */
    private final int BUFFERSIZE = 0xFC03;
    private final int CAPACITY_LOG_FILE_ID = 1;

    private UsageDataModel sessionUsageDataModel;
    private UsageDataModel dataUsageDataModel;

    /**
     * One shared instance; its two model fields hold only the result of the most recent
     * createDataModels call.
     */
    public static UsageDataModelFactory INSTANCE = new UsageDataModelFactory();

    /*
     * Private constructor.
     */
    private UsageDataModelFactory() {
    }

    /**
     * Creates UsageDataModel instances for a given connection, using DTI file-related API methods to query the server for the capacity log file.
     * 
     * @param conn A Connection instance
     * @throws IOException If there is a problem reading the usage data from the server
     * @throws DTIException If there is a problem interacting with DTI methods to access the server
     */
    public void createDataModels(Connection conn) throws IOException, DTIException {
        int rc = 0;
        // One-element array so the call can write a value back into it.
        long[] bufferLength = { BUFFERSIZE };
        byte[] buffer = new byte[BUFFERSIZE];
        String fileData = null;
        rc = javadti.JPvReadFileData(conn.getHandle(), CAPACITY_LOG_FILE_ID, bufferLength, buffer);
        // On any result other than P_OK a DTIException is thrown and the previous models are left
        // in place.
        if (rc == DTICONSTS.P_OK) {
            fileData = DTIUtils.getLocaleString(buffer);

            List<UsageDataPoint> sessionUsageDataPoints = new ArrayList<UsageDataPoint>();
            List<UsageDataPoint> dataUsageDataPoints = new ArrayList<UsageDataPoint>();

            UsageDataReader usageDataReader = new UsageDataReader(fileData);

            // The reader is closed even when parsing throws; the models are then not replaced,
            // since assignment comes after.
            try {
                usageDataReader.readUsageData(sessionUsageDataPoints, dataUsageDataPoints);
            } finally {
                usageDataReader.close();
            }

            final String DEBUG = "debug";
            final String ENABLED = "1";
            // Dumps every point only when the system property debug is exactly "1".
            if (System.getProperty(DEBUG) != null && System.getProperty(DEBUG).equals(ENABLED)) {
                System.out.println("sessionUsageDataPoints size: " + sessionUsageDataPoints.size());
                for (UsageDataPoint usageDataPoint : sessionUsageDataPoints) {
                    System.out.println(usageDataPoint);
                }
                System.out.println("dataUsageDataPoints size: " + dataUsageDataPoints.size());
                for (UsageDataPoint usageDataPoint : dataUsageDataPoints) {
                    System.out.println(usageDataPoint);
                }
            }
            // Both models are replaced together with new instances; listeners registered on the
            // previous models are not carried over.
            this.sessionUsageDataModel = new UsageDataModel(sessionUsageDataPoints);
            this.dataUsageDataModel = new UsageDataModel(dataUsageDataPoints);
        } else {
            throw new DTIException(rc);
        }
    }

    /**
     * Creates UsageDataModel instances from the usage data contained in the given File object.
     * 
     * @param file The disk file containing usage data.
     * @throws IOException If there is a problem reading the usage data from the file
     */
    public void createDataModels(File file) throws IOException {
        List<UsageDataPoint> sessionUsageDataPoints = new ArrayList<UsageDataPoint>();
        List<UsageDataPoint> dataUsageDataPoints = new ArrayList<UsageDataPoint>();
        // If opening the file throws, there is nothing to close and the old models stay.
        UsageDataReader usageDataReader = new UsageDataReader(file);
        try {
            usageDataReader.readUsageData(sessionUsageDataPoints, dataUsageDataPoints);
        } finally {
            usageDataReader.close();
        }

        this.sessionUsageDataModel = new UsageDataModel(sessionUsageDataPoints);
        this.dataUsageDataModel = new UsageDataModel(dataUsageDataPoints);
    }

    /**
     * Get the session usage data model for the most recently created models
     * 
     * @return The session usage data model for the most recently created models
     */
    public UsageDataModel getSessionUsageDataModel() {
        return this.sessionUsageDataModel;
    }

    /**
     * Get the data usage data model for the most recently created models
     * 
     * @return The data usage data model for the most recently created models
     */
    public UsageDataModel getDataUsageDataModel() {
        return this.dataUsageDataModel;
    }

}
