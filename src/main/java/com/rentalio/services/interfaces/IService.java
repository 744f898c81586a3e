package com.rentalio.services.interfaces;

/**
 * Marks a runner of service requests (ServerInterface).
 */
public interface IService {
}
