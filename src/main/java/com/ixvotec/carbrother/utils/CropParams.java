package com.ixvotec.carbrother.utils;

/**
 * The settings of one crop, handed out by a CropHandler. Nothing in the app crops through a
 * CropHandler yet, so it carries no settings.
 */
public class CropParams {
}
