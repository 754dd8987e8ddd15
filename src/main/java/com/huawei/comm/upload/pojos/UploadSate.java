/*
 * Declares no fields, methods or constructors of its own.
 */
package com.huawei.comm.upload.pojos;

public class UploadSate {
}
