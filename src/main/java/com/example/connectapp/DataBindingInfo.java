/*
 * Empty class with no fields or methods.
 */
package com.example.connectapp;

public class DataBindingInfo {
}
