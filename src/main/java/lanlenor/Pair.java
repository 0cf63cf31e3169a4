/*
 * Couples a traced call record with its call count, stored as a tree node's user object.
 */
package lanlenor;

class Pair
{
	TracedCallsRec tcr;
	int numberOfCalls;
	
	Pair(TracedCallsRec tcr, int numberOfCalls)
	{
		this.tcr = tcr;
		this.numberOfCalls = numberOfCalls;
	}
}
