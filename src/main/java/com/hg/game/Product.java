/*
 * Holds the fields of one purchase request; the constructor copies each argument into the public
 * field of the same name without checks.
 */
package com.hg.game;

public class Product
{
	public Product(int _ChargePoint,int _Quantity,int _price,int _keyFlag,String _WaresId,String _exOrderNo)
	{
		WaresId=_WaresId;
		ChargePoint=_ChargePoint;
		Quantity=_Quantity;
		exOrderNo=_exOrderNo;
		price=_price;
		keyFlag = _keyFlag;
	}
	public String WaresId;
	public int ChargePoint;
	public int Quantity;
	public int price;
	public int keyFlag;
	public String exOrderNo;
}
