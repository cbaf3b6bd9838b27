// Stand-in for the platform's datalist service bean (the parts only look it up).
package org.joget.apps.datalist.service;

public class DataListService {
}
