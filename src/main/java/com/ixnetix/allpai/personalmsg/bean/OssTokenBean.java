package com.ixnetix.allpai.personalmsg.bean;

import java.io.Serializable;

/**
 * The token held by OssTokenResultBean. Nothing reads its fields; OssUploader takes the STS
 * credentials through the OSS SDK and ApiRequests.getOssToken posts OOSTakenBean.
 */
public class OssTokenBean implements Serializable {
}
