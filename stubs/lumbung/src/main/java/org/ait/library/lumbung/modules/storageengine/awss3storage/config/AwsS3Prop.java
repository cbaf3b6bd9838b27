package org.ait.library.lumbung.modules.storageengine.awss3storage.config;

import java.util.Properties;

/**
 * Stand-in for the storage library: the S3 settings read from awsS3.properties.
 * Keys: aws.s3.bucket, aws.s3.region, aws.s3.publicUrl (base of public links, default
 * https://BUCKET.s3.REGION.amazonaws.com) and, for this stand-in only, aws.s3.localDir (the folder
 * standing for the bucket, default "s3/BUCKET" under the working folder). The credentials
 * (aws.s3.accessKey, aws.s3.secretKey) are not needed here.
 */
public class AwsS3Prop {

    private final String publicUrl;
    private final String localDir;

    public AwsS3Prop(Properties properties) {
        String bucket = properties.getProperty("aws.s3.bucket", "fsm");
        String region = properties.getProperty("aws.s3.region", "ap-southeast-1");
        this.publicUrl = properties.getProperty("aws.s3.publicUrl", "https://" + bucket + ".s3." + region + ".amazonaws.com");
        this.localDir = properties.getProperty("aws.s3.localDir", "s3/" + bucket);
    }

    public String getPublicUrl() {
        return publicUrl;
    }

    public String getLocalDir() {
        return localDir;
    }
}
