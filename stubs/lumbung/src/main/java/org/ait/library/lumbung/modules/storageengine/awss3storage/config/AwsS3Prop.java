package org.ait.library.lumbung.modules.storageengine.awss3storage.config;

import java.util.Properties;

/**
 * Stand-in for the storage library: the S3 settings read from awsS3.properties.
 * Keys: aws.s3.bucket, aws.s3.region, aws.s3.accessKey, aws.s3.secretKey, aws.s3.publicUrl (base of
 * public links, default https://BUCKET.s3.REGION.amazonaws.com) and, for this stand-in only,
 * aws.s3.localDir (the folder standing for the bucket, default "s3/BUCKET" under the working folder).
 */
public class AwsS3Prop {

    private final String bucket;
    private final String region;
    private final String accessKey;
    private final String secretKey;
    private final String publicUrl;
    private final String localDir;

    public AwsS3Prop(Properties properties) {
        this.bucket = properties.getProperty("aws.s3.bucket", "fsm");
        this.region = properties.getProperty("aws.s3.region", "ap-southeast-1");
        this.accessKey = properties.getProperty("aws.s3.accessKey", "");
        this.secretKey = properties.getProperty("aws.s3.secretKey", "");
        this.publicUrl = properties.getProperty("aws.s3.publicUrl", "https://" + bucket + ".s3." + region + ".amazonaws.com");
        this.localDir = properties.getProperty("aws.s3.localDir", "s3/" + bucket);
    }

    public String getBucket() {
        return bucket;
    }

    public String getRegion() {
        return region;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public String getLocalDir() {
        return localDir;
    }
}
