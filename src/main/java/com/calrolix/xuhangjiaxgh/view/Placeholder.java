/*
 * Empty marker interface that declares no methods at all.
 */
package com.calrolix.xuhangjiaxgh.view;

public interface Placeholder { }
