/*
 * Empty game data type, declaring no fields or methods.
 */
package com.alibaba.zennorio.sdk.data;

public class CGGameData {
}
