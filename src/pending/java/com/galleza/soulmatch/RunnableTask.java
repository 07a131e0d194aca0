/*
 * Joins TaskHandle and Runnable into one package-private type.
 */
package com.galleza.soulmatch;

interface RunnableTask extends TaskHandle, Runnable {
}
